// Stand-in for Minecraft's FirstPersonHandsAndItemsRenderState: the hands' frame data, passed through the first-person renderer.
package net.minecraft.client.renderer.state.level;

public class FirstPersonHandsAndItemsRenderState {
}
