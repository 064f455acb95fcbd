// Stand-in for Minecraft's AvatarRenderState: a player's frame data (its id, swing, item use).
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends ArmedEntityRenderState {
    public int id;
    public float swingAnimation;
    public boolean isUsingItem;
    public float ticksUsingItem;
}
