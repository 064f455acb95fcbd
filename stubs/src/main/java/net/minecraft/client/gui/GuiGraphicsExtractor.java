// Stand-in for Minecraft's GuiGraphicsExtractor: records a HUD frame's fills and text with the pose they were drawn under.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    /** One draw: a fill (text null) or a text line (x0..x1 its width at y0). */
    public record Drawn(String text, int x0, int y0, int x1, int y1, int color, Matrix3x2f pose) {}

    private final int width, height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    public final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public Matrix3x2fStack pose() { return pose; }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        drawn.add(new Drawn(null, x0, y0, x1, y1, argb, new Matrix3x2f(pose)));
    }

    public void centeredText(Font font, Component text, int x, int y, int argb) {
        int w = font.width(text);
        drawn.add(new Drawn(text.getString(), x - w / 2, y, x - w / 2 + w, y, argb, new Matrix3x2f(pose)));
    }
}
