// Stand-in for Minecraft's ItemInHandLayer: draws each held item in the hand of its arm, under the arm's pose.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<S extends ArmedEntityRenderState> {
    private final HumanoidModel<?> model;

    public ItemInHandLayer(HumanoidModel<?> model) { this.model = model; }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, int lightCoords) {
        for (HumanoidArm arm : HumanoidArm.values()) {
            ItemStack stack = arm == HumanoidArm.RIGHT ? state.rightHandItemStack : state.leftHandItemStack;
            if (!stack.isEmpty()) submitArmWithItem(state, new ItemStackRenderState(stack), arm, poseStack, collector, lightCoords);
        }
    }

    /** At the arm's pivot and rotation, turned to lie in the hand (-90 degrees on x, 180 on y), at the hand's end. */
    protected void submitArmWithItem(S state, ItemStackRenderState item, HumanoidArm arm, PoseStack poseStack,
                                     SubmitNodeCollector collector, int lightCoords) {
        poseStack.pushPose();
        (arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm).translateAndRotate(poseStack);
        poseStack.rotateDegrees(Axis.XP, -90f);
        poseStack.rotateDegrees(Axis.YP, 180f);
        poseStack.translate((arm == HumanoidArm.LEFT ? -1 : 1) / 16f, 0.125f, -0.625f);
        item.submit(poseStack, collector, lightCoords, 0, 0);
        poseStack.popPose();
    }
}
