// Stand-in for Minecraft's FirstPersonHandsAndItemsRenderer: places each hand's item (or bare arm) on the pose stack and submits it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class FirstPersonHandsAndItemsRenderer {

    /** Both hands of the local player, fully equipped; the main hand swings. */
    public void submitHands(LocalPlayer player, PlayerRenderState state, float partialTick, PoseStack poseStack,
                            SubmitNodeCollector collector) {
        for (InteractionHand hand : InteractionHand.values())
            submitArmWithItem(state, new FirstPersonHandsAndItemsRenderState(), partialTick, player.getXRot(), hand,
                    hand == InteractionHand.MAIN_HAND ? player.getSwingAnimation(partialTick) : 0f,
                    player.getItemInHand(hand), 0f, poseStack, collector, 0xF000F0);
    }

    /** One hand: an empty main hand draws the arm; a held item is placed, swung and submitted. */
    public void submitArmWithItem(PlayerRenderState state, FirstPersonHandsAndItemsRenderState first,
                                  float partialTick, float pitch, InteractionHand hand, float swing, ItemStack stack,
                                  float inverseArmHeight, PoseStack poseStack, SubmitNodeCollector collector,
                                  int lightCoords) {
        HumanoidArm mainArm = state.avatarRenderState != null ? state.avatarRenderState.mainArm : HumanoidArm.RIGHT;
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? mainArm : mainArm.getOpposite();
        poseStack.pushPose();
        if (stack.isEmpty()) {
            if (hand == InteractionHand.MAIN_HAND) {
                renderPlayerArm(poseStack, collector, lightCoords, inverseArmHeight, swing, arm, state);
            }
        } else {
            int side = arm == HumanoidArm.RIGHT ? 1 : -1;
            // Lower right or left of the view, lower still while the item is being equipped.
            poseStack.translate(side * 0.5f, -0.5f - 0.6f * inverseArmHeight, -0.7f);
            swingArm(swing, poseStack, side, arm);
            new ItemStackRenderState(stack).submit(poseStack, collector, lightCoords, 0, 0);
        }
        poseStack.popPose();
    }

    /** A plain swing: the item arcs in and down over the swing and comes back. */
    private void swingArm(float swing, PoseStack poseStack, int side, HumanoidArm arm) {
        float s = Mth.sin(swing * Mth.PI);
        poseStack.translate(side * -0.3f * s, 0.1f * s, -0.3f * s);
        poseStack.rotateDegrees(Axis.XP, -60f * s);
    }

    private void renderPlayerArm(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords,
                                 float equipProgress, float swingProgress, HumanoidArm arm, PlayerRenderState state) {
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        poseStack.pushPose();
        poseStack.translate(side * 0.6f, -0.6f - 0.6f * equipProgress, -0.7f);
        swingArm(swingProgress, poseStack, side, arm);
        submitNodeCollector.submit(arm, poseStack);
        poseStack.popPose();
    }
}
