/*
 * After the humanoid model's own animation setup, an avatar state gets its arms re-posed by
 * WeaponPoses; any other render state keeps the vanilla pose.
 */
package com.brariro.client.mixin;

import com.brariro.client.WeaponPoses;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Poses a player's arms for the held One Piece weapon once vanilla has posed the model. */
@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin {

    @Inject(method = "setupAnim", at = @At("TAIL"))
    private void string_tyrant$weaponPose(EntityRenderState state, CallbackInfo info) {
        if (state instanceof AvatarRenderState avatar) {
            // The cast through Object is needed because the mixin class is not a HumanoidModel at
            // compile time; at runtime this is the model being set up.
            WeaponPoses.pose((HumanoidModel<?>) (Object) this, avatar);
        }
    }
}
