// Stand-in for Minecraft's ChatFormatting: text colours and styles.
package net.minecraft;

public enum ChatFormatting {
    WHITE, DARK_AQUA, DARK_GRAY, GRAY, RED, LIGHT_PURPLE, GOLD, GREEN, BOLD, ITALIC
}
