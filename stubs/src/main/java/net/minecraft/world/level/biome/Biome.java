// Stand-in for Minecraft's Biome: a biome entry, known by its id and tags in the biome registry.
package net.minecraft.world.level.biome;

public final class Biome {}
