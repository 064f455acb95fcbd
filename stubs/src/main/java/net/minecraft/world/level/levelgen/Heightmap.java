// Stand-in for Minecraft's Heightmap: the height kinds a world can be asked for.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {}

    /** OCEAN_FLOOR_WG: the first free y above the highest solid block, water not counted. */
    public enum Types { OCEAN_FLOOR_WG }
}
