// Stand-in for Minecraft's PauseScreen: the game menu that pauses singleplayer.
package net.minecraft.client.gui.screens;

public class PauseScreen extends Screen {
}
