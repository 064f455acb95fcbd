// Stand-in for Minecraft's MapColor: a block's colour on maps.
package net.minecraft.world.level.material;

public record MapColor(int rgb) {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor COLOR_PINK = new MapColor(0xF27FA5);
}
