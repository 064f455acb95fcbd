// Stand-in for Minecraft's StructureType: a registered structure kind, known by the codec of its structures.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

@FunctionalInterface
public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
