// Stand-in for Minecraft's RandomSpreadStructurePlacement: a spread placement with one potential chunk per grid cell.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;

import java.util.Optional;

public abstract class RandomSpreadStructurePlacement extends AbstractSpreadingStructurePlacement {
    protected RandomSpreadStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod,
                                             float frequency, int salt, Optional<?> exclusionZone,
                                             int spacing, int separation, RandomSpreadType spreadType) {
        // spacing, separation and spreadType are ignored here; in Minecraft they decide each
        // cell's chunk, which this stub leaves abstract.
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone);
    }

    public abstract ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ);
}
