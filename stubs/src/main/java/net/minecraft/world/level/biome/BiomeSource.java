// Stand-in for Minecraft's BiomeSource: answers biomes by position through its resolver.
package net.minecraft.world.level.biome;

import net.minecraft.world.level.levelgen.RandomState;

public class BiomeSource {
    private final BiomeResolver resolver;

    public BiomeSource(BiomeResolver resolver) { this.resolver = resolver; }

    public BiomeResolver createUncachedResolver(RandomState randomState) { return resolver; }
}
