/*
 * Mixin accessor that lets other code read the biomeSource field of ChunkGeneratorStructureState
 * through the generated brariRo$biomeSource getter, with no method body here.
 */
package com.brariro.mixin;

import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the biome source held by {@code ChunkGeneratorStructureState}.
 */
@Mixin(ChunkGeneratorStructureState.class)
public interface StructureStateAccessor {
    @Accessor("biomeSource")
    BiomeSource brariRo$biomeSource();
}
