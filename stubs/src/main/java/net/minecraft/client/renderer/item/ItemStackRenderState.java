// Stand-in for Minecraft's ItemStackRenderState: the item to draw, submitted at the current pose.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    private final ItemStack stack;

    public ItemStackRenderState(ItemStack stack) { this.stack = stack; }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords,
                       int outlineColor) {
        collector.submit(stack, poseStack);
    }
}
