/*
 * Places the island structure at the middle block of the candidate chunk and gives it a seed mixed
 * from the world seed and the chunk position. For the Dressrosa kind it returns a stub at sea
 * level holding a single GenPiece over the island's bounds. Any other kind produces no structure.
 */
package com.brariro.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/** A structure that generates one of the island towns, selected by kind. */
public class GenStructure extends Structure {
    public static final MapCodec<GenStructure> CODEC = RecordCodecBuilder.mapCodec(i ->
            i.group(settingsCodec(i),
                    Codec.STRING.fieldOf("kind").forGetter(s -> s.kind)
            ).apply(i, GenStructure::new));

    private final String kind;

    public GenStructure(StructureSettings settings, String kind) {
        super(settings);
        this.kind = kind;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        int cx = ctx.chunkPos().getMiddleBlockX();
        int cz = ctx.chunkPos().getMiddleBlockZ();
        // XOR of the world seed with the packed chunk position times a large odd constant, so each
        // chunk gets its own repeatable island seed.
        long seed = ctx.seed() ^ ctx.chunkPos().pack() * 0x9E3779B97F4A7C15L;

        if (kind.equals(Dressrosa.KIND)) {
            // canGenerate only logs dry-land samples and returns true, so this never rejects a
            // site.
            if (!Dressrosa.canGenerate(ctx, cx, cz)) return Optional.empty();
            int sea = ctx.chunkGenerator().getSeaLevel();
            // The box reaches 134 blocks on each side of the centre, from one above the world's
            // minimum y up to 230.
            BoundingBox box = Dressrosa.bounds(cx, cz, ctx.heightAccessor().getMinY());
            return Optional.of(new GenerationStub(new BlockPos(cx, sea, cz),
                    b -> b.addPiece(new GenPiece(kind, cx, sea, cz, seed, box))));
        }
        return Optional.empty();
    }

    @Override
    public StructureType<?> type() {
        return ModWorld.GEN_STRUCTURE;
    }
}
