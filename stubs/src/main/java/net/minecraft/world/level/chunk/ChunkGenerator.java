// Stand-in for Minecraft's ChunkGenerator: the world's sea level and its natural ground height.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

import java.util.function.IntBinaryOperator;

public class ChunkGenerator {
    private final int seaLevel;
    private final IntBinaryOperator baseHeight;

    /** baseHeight gives, for (x, z), the first free y above the natural ground. */
    public ChunkGenerator(int seaLevel, IntBinaryOperator baseHeight) {
        this.seaLevel = seaLevel;
        this.baseHeight = baseHeight;
    }

    public int getSeaLevel() { return seaLevel; }

    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return baseHeight.applyAsInt(x, z);
    }
}
