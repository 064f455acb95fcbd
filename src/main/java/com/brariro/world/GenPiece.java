/*
 * Keeps only a structure's kind, centre and seed, saving them to the chunk's structure data and
 * reading them back, so nothing else about the island is stored. At post-processing, the game
 * calls postProcess once per chunk with that chunk's bounding box. It wraps the level in a Canvas
 * clipped to that box and hands drawing to Dressrosa.draw when the kind matches. The drawing code
 * rebuilds the island from the seed and sea level on every call, so all chunks of one island
 * agree.
 */
package com.brariro.world;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/** The piece of a generated structure: it stores only the kind, centre and seed
 * and draws its blocks chunk by chunk in post-processing. */
public class GenPiece extends StructurePiece {
    public final String kind;
    public final int cx, cy, cz;
    public final long seed;

    public GenPiece(String kind, int cx, int cy, int cz, long seed,
                    BoundingBox box) {
        super(ModWorld.GEN_PIECE, 0, box);
        this.kind = kind;
        this.cx = cx;
        this.cy = cy;
        this.cz = cz;
        this.seed = seed;
    }

    /**
     * Restores a saved piece. Missing keys fall back to an empty kind, centre 0,64,0 and seed 0;
     * an empty kind draws nothing in postProcess.
     */
    public GenPiece(CompoundTag tag) {
        super(ModWorld.GEN_PIECE, tag);
        kind = tag.getStringOr("Kind", "");
        cx = tag.getIntOr("CX", 0);
        cy = tag.getIntOr("CY", 64);
        cz = tag.getIntOr("CZ", 0);
        seed = tag.getLongOr("Seed", 0);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context,
                                         CompoundTag tag) {
        // These keys must match the ones the tag constructor reads, or reloaded pieces lose their
        // kind or seed.
        tag.putString("Kind", kind);
        tag.putInt("CX", cx);
        tag.putInt("CY", cy);
        tag.putInt("CZ", cz);
        tag.putLong("Seed", seed);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager,
                            ChunkGenerator generator, RandomSource random, BoundingBox chunkBB,
                            ChunkPos chunkPos, BlockPos referencePos) {
        // The Canvas is limited to chunkBB, so each call writes only the current chunk's slice of
        // the island.
        Canvas c = new Canvas(level, chunkBB);
        if (kind.equals(Dressrosa.KIND))
            Dressrosa.draw(c, this, generator.getSeaLevel());
    }
}
