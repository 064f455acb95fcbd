// Stand-in for Minecraft's Font: text width in GUI pixels.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /** Every glyph is taken as 6 pixels wide, spacing included. */
    public int width(Component text) { return text.getString().length() * 6; }
}
