// Stand-in for Minecraft's AbstractSpreadingStructurePlacement: a placement spread over a chunk grid.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.core.Vec3i;

import java.util.Optional;

public abstract class AbstractSpreadingStructurePlacement extends StructurePlacement {
    /** The grid values are taken as given; the mod's only placement overrides the choice of chunk. */
    protected AbstractSpreadingStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod,
                                                  float frequency, int salt, Optional<?> exclusionZone) {}

    public enum FrequencyReductionMethod { DEFAULT }
}
