// Stand-in for Minecraft's AvatarRenderState: a player's frame data (held items, swing, item use).
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class AvatarRenderState extends ArmedEntityRenderState {
    public ItemStack rightHandItemStack = ItemStack.EMPTY;
    public ItemStack leftHandItemStack = ItemStack.EMPTY;
    public float swingAnimation;
    public boolean isUsingItem;
    public float ticksUsingItem;
}
