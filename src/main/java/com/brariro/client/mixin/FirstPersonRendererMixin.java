package com.brariro.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brariro.client.DevTune;
import com.brariro.client.WeaponPoses;
import com.brariro.weapon.BisentoItem;
import com.brariro.weapon.EnmaItem;
import com.brariro.weapon.KabutoItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * First-person render pose of the two-handed strikes:
 *  – Bisento: an aimed thrust replacing vanilla's swing.
 *  – Enma: a combo of horizontal, backhand and overhead cuts replacing vanilla's swing.
 *  – Kabuto: the off arm drawn in while the item is in use.
 */
@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class FirstPersonRendererMixin {

    /** vanilla's arm renderer, made callable through the mixin */
    @Shadow
    private void renderPlayerArm(
        PoseStack poseStack,
        SubmitNodeCollector submitNodeCollector,
        int lightCoords,
        float equipProgress,
        float swingProgress,
        HumanoidArm arm,
        PlayerRenderState state
    ) {
        // Mixin links this to the target class's own renderPlayerArm, so this body never runs.
        throw new AssertionError();
    }

    /**
     * Replaces vanilla's swingArm call in submitArmWithItem. For the two-handed weapons the custom
     * pose takes its place instead of being stacked on top of it.
     */
    @WrapOperation(
        method = "submitArmWithItem",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/FirstPersonHandsAndItemsRenderer;swingArm(" +
                "FLcom/mojang/blaze3d/vertex/PoseStack;ILnet/minecraft/world/entity/HumanoidArm;)V"
        )
    )
    private void string_tyrant$enmaCombo(
        FirstPersonHandsAndItemsRenderer instance,
        float swingProgress,
        PoseStack poseStack,
        int side,
        HumanoidArm humanoidArm,
        Operation<Void> original,
        @Local(argsOnly = true) ItemStack stack,
        @Local(argsOnly = true, ordinal = 3) float inverseArmHeight
    ) {
        // cut returns true only when it has already posed the item. Vanilla's swing runs only
        // otherwise. The int slot is passed on as the side sign, positive for the right arm.
        if (!string_tyrant$cut(swingProgress, poseStack, side, stack, inverseArmHeight)) {
            original.call(instance, swingProgress, poseStack, side, humanoidArm);
        }
    }

    /**
     * Tuning aid: `fp_swing` forces a swing frame (0..1; -1 = off) on the main hand while it isn't
     * swinging, mirrored by the main arm's side.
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
    private void string_tyrant$devFrame(
        PlayerRenderState state,
        FirstPersonHandsAndItemsRenderState first,
        float partialTick,
        float pitch,
        InteractionHand hand,
        float rawSwing,
        ItemStack stack,
        float inverseArmHeight,
        PoseStack ps,
        SubmitNodeCollector collector,
        int lightCoords,
        CallbackInfo info
    ) {
        float forced = DevTune.get("fp_swing", -1f);
        // Only applies while the hand is idle, so a real swing is never overlaid. The return value
        // is ignored: for other items nothing is applied.
        if (forced >= 0f && rawSwing <= 0f && hand == InteractionHand.MAIN_HAND && state.avatarRenderState != null) {
            string_tyrant$cut(
                forced,
                ps,
                state.avatarRenderState.mainArm == HumanoidArm.RIGHT ? 1 : -1,
                stack,
                inverseArmHeight
            );
        }
    }

    /**
     * Returns true only after posing a Bisento or Enma at a positive swing; the caller then skips
     * vanilla's swing. Everything is pushed onto ps without push/pop, so it stays on the item's
     * pose.
     */
    private static boolean string_tyrant$cut(
        float rawSwing,
        PoseStack ps,
        int side,
        ItemStack stack,
        float inverseArmHeight
    ) {
        Minecraft mc = Minecraft.getInstance();
        // lift the two-handed weapons during the swing
        if (
            rawSwing > 0f &&
            (stack.getItem() instanceof EnmaItem || stack.getItem() instanceof BisentoItem)
        ) {
            // blend = clamp(3·sin(π·t)) reaches 1 once sin(π·t) ≥ 1/3, i.e. for t ≈
            // 0.108..0.892. The lift therefore ramps in and out over roughly the first and last
            // 11% of the swing, peaking at 0.6·inverseArmHeight.
            float blend = Mth.clamp(Mth.sin(Mth.PI * rawSwing) * 3f, 0f, 1f);
            ps.translate(0f, 0.6f * inverseArmHeight * blend, 0f);
        }
        // The lift above has already been applied and adds to this thrust.
        if (stack.getItem() instanceof BisentoItem && rawSwing > 0f) {
            // one thrust eased in and out over the swing, blended in and out at its ends
            float k = rawSwing < 0.5f
                ? 4f * rawSwing * rawSwing * rawSwing
                : 1f - (float) Math.pow(-2f * rawSwing + 2f, 3f) / 2f;
            float blend = Mth.clamp(Mth.sin(Mth.PI * rawSwing) * 3f, 0f, 1f);
            // k is a cubic ease: 0.0625 at t=0.25, 0.5 at t=0.5, 0.9375 at t=0.75. At k=0.5, e =
            // 45 and h = 9.
            float e = Mth.lerp(k, 100f, -10f);
            float h = Mth.lerp(k, -12f, 30f);
            // Every offset is scaled by blend, so it is zero at both ends of the swing. The side
            // sign mirrors x for the left hand.
            ps.translate(side * Mth.lerp(k, -0.1f, -0.6f) * blend, Mth.lerp(k, 0.30f, -0.05f) * blend, -0.1f * blend);
            // aim the blade along the view direction, with its edge a quarter turn below
            Quaternionf q = WeaponPoses.fpAim(side > 0, BISENTO_FP_DISPLAY, true,
                WeaponPoses.viewDir(e, h), WeaponPoses.viewDir(e - 90f, h));
            // A slerp from identity by blend fades the aim in and out, so the rotation is none
            // at the swing's ends.
            ps.rotate(new Quaternionf().slerp(q, blend));
            return true;
        }
        // Without a player there is no combo index. The method then returns false and vanilla's
        // swing runs on top of the lift.
        if (stack.getItem() instanceof EnmaItem && rawSwing > 0f && mc.player != null) {
            int c = WeaponPoses.combo(mc.player.getId()); // 0 horizontal, 1 backhand, 2 overhead
            // Any forced value of 2 or more gives the overhead cut. The cast truncates, so 1.7
            // gives the backhand.
            if (DevTune.get("force_combo", -1f) >= 0f) c = (int) DevTune.get("force_combo", 0f);
            float k = rawSwing < 0.5f
                ? 4f * rawSwing * rawSwing * rawSwing
                : 1f - (float) Math.pow(-2f * rawSwing + 2f, 3f) / 2f;
            float blend = Mth.clamp(Mth.sin(Mth.PI * rawSwing) * 3f, 0f, 1f);
            float hx, hy, hz, h;
            Vector3f blade, edge;
            boolean right = side > 0;
            // Cuts 0 and 1 are one sweep mirrored: 0 goes -68°→68° with hx -0.15→-0.75, and 1 runs
            // the reverse. The edge faces the sweep direction, at ±90°.
            if (c < 2) {
                float from = c == 0 ? -68f : 68f, to = -from;
                h = Mth.lerp(k, from, to);
                blade = WeaponPoses.viewDir(10f, h);
                edge  = WeaponPoses.viewDir(0f, to > from ? 90f : -90f);
                float hxFrom = c == 0 ? -0.15f : -0.75f, hxTo = c == 0 ? -0.75f : -0.15f;
                // sin(kπ) peaks mid-cut, giving hy = 0.38 and hz = -0.20 at k = 0.5.
                float bow = 0.08f * Mth.sin(k * Mth.PI);
                hx = Mth.lerp(k, hxFrom, hxTo);
                hy = 0.30f + bow;
                hz = -0.05f - 0.15f * Mth.sin(k * Mth.PI);
            } else {
                // overhead chop: the blade comes down from above through the view
                float e = Mth.lerp(k, 100f, -20f);
                // e runs 100°→-20°. As with the Bisento, the edge sits 90° below the blade.
                blade = WeaponPoses.viewDir(e, 4f);
                edge  = WeaponPoses.viewDir(e - 90f, 4f);
                hx = -0.42f;
                hy = Mth.lerp(k, 0.55f, -0.15f);
                hz = -0.10f;
            }
            ps.translate(side * hx * blend, hy * blend, hz * blend);
            Quaternionf q = WeaponPoses.fpAim(right, ENMA_FP_DISPLAY, false, blade, edge);
            ps.rotate(new Quaternionf().slerp(q, blend));
            return true;
        }
        return false;
    }

    // first-person display rotations passed to fpAim
    private static final float[] BISENTO_FP_DISPLAY = {170f, 0f, 180f};
    private static final float[] ENMA_FP_DISPLAY    = {20f, 0f, 0f};

    /**
     * While the Kabuto is in use, the off arm is rendered as well, raised and pulled back as the
     * draw progresses.
     */
    @Inject(
        method = "submitArmWithItem",
        at = @At("TAIL")
    )
    private void string_tyrant$kabutoPullArm(
        PlayerRenderState state,
        FirstPersonHandsAndItemsRenderState first,
        float partialTick,
        float pitch,
        InteractionHand hand,
        float rawSwing,
        ItemStack stack,
        float inverseArmHeight,
        PoseStack ps,
        SubmitNodeCollector collector,
        int lightCoords,
        CallbackInfo info
    ) {
        // Only the main-hand pass draws the off arm, so it is rendered once per frame.
        if (
            hand != InteractionHand.MAIN_HAND
            || !(stack.getItem() instanceof KabutoItem)
            || state.avatarRenderState == null
            || !state.avatarRenderState.isUsingItem
        ) return;
        Minecraft mc = Minecraft.getInstance();
        // Adding partialTick smooths the draw between ticks. With no player the draw stays at 0.
        float used = mc.player != null ? mc.player.getTicksUsingItem() + partialTick : 0f;
        // The full draw takes 16 ticks; 8 ticks gives 0.5.
        float draw = Mth.clamp(used / 16f, 0f, 1f);
        HumanoidArm pullArm = state.avatarRenderState.mainArm.getOpposite();
        float side = pullArm == HumanoidArm.RIGHT ? 1f : -1f;
        // Push/pop keeps these transforms from leaking into whatever renders after this method.
        ps.pushPose();
        // arm out to the side and raised, pulled back further as the draw grows
        ps.translate(side * -DevTune.get("ax", 1.05f), DevTune.get("ay", 0.50f) + DevTune.get("ady", -0.05f) * draw,
            DevTune.get("az", -0.40f) + DevTune.get("adz", 0.40f) * draw);
        ps.rotateDegrees(Axis.YP, side * (DevTune.get("ry", 10f) + DevTune.get("dry", 15f) * draw));
        ps.rotateDegrees(Axis.XP, DevTune.get("rx", 0f) + DevTune.get("drx", -8f) * draw);
        ps.rotateDegrees(Axis.ZP, side * DevTune.get("rz", 0f));
        // Zero equip and swing progress keep the drawn arm still apart from the pose above.
        renderPlayerArm(ps, collector, lightCoords, 0f, 0f, pullArm, state);
        ps.popPose();
    }
}
