package com.brariro.client.mixin;

import com.llamalad7.mixinextras.sugar.Local;
import com.brariro.client.WeaponPoses;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Puts the running timed action and the Enma combo step on each player's render state. */
@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin {

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void string_tyrant$weaponMove(
        CallbackInfo info,
        @Local(argsOnly = true) AvatarRenderState state,
        @Local(argsOnly = true) float partialTick
    ) {
        Minecraft mc = Minecraft.getInstance();
        // Without a level there is no game time, so no action is running.
        state.setData(WeaponPoses.MOVE,
            mc.level == null ? null : WeaponPoses.moveFor(state.id, mc.level.getGameTime(), partialTick));
        state.setData(WeaponPoses.COMBO_KEY, (float) WeaponPoses.combo(state.id));
    }
}
