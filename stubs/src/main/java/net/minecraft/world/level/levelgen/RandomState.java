// Stand-in for Minecraft's RandomState: the world's noise state, only handed through world generation here.
package net.minecraft.world.level.levelgen;

public final class RandomState {}
