// Stand-in for Minecraft's PlayerRenderState: the local player's frame data for first-person rendering.
package net.minecraft.client.renderer.state.level;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerRenderState {
    public AvatarRenderState avatarRenderState;
}
