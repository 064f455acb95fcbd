/*
 * The injection sits right before the call that submits the held item's render state inside
 * submitArmWithItem. Whatever WeaponPoses applies to the pose stack there therefore affects that
 * item's draw for the given arm, using the render state and arm that the layer was called with.
 */
package com.brariro.client.mixin;

import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brariro.client.WeaponPoses;

import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Turns the held weapon to the blade direction its pose aimed, just before the item is drawn in the hand. */
@Mixin(ItemInHandLayer.class)
public abstract class ItemInHandLayerMixin {

    /**
     * The target descriptor must match ItemStackRenderState.submit exactly: a PoseStack, a
     * SubmitNodeCollector and three ints, returning void. If that signature changes, the injection
     * finds no point to hook.
     */
    @Inject(
        method = "submitArmWithItem",
        at = @At(
            value = "INVOKE",
            target =
                "Lnet/minecraft/client/renderer/item/ItemStackRenderState;" +
                "submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;III)V"
        )
    )
    private void string_tyrant$turnHeldItem(
        CallbackInfo info,
        @Local(argsOnly = true) ArmedEntityRenderState state,
        @Local(argsOnly = true) HumanoidArm arm,
        @Local(argsOnly = true) PoseStack poseStack
    ) {
        // The pose stack is changed in place, so the turn reaches the submit call that follows.
        WeaponPoses.turnHeldItem(state, arm, poseStack);
    }
}
