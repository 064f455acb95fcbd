// Stand-in for Minecraft's StructureStart: the pieces a structure made at its start chunk, drawn chunk by chunk.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

import java.util.List;

public record StructureStart(Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
    public boolean isValid() { return !pieces.isEmpty(); }

    /** The box around every piece. */
    public BoundingBox getBoundingBox() {
        BoundingBox b = pieces.get(0).getBoundingBox();
        for (StructurePiece p : pieces) b = b.encapsulate(p.getBoundingBox());
        return b;
    }

    /** Lets every piece that meets the chunk's box draw its part of it. */
    public void placeInChunk(WorldGenLevel level, StructureManager manager, ChunkGenerator generator, RandomSource random,
                             BoundingBox chunkBox, ChunkPos chunk) {
        BoundingBox b = getBoundingBox();
        BlockPos reference = new BlockPos((b.minX() + b.maxX()) / 2, b.minY(), (b.minZ() + b.maxZ()) / 2);
        for (StructurePiece p : pieces)
            if (p.getBoundingBox().intersects(chunkBox))
                p.postProcess(level, manager, generator, random, chunkBox, chunk, reference);
    }
}
