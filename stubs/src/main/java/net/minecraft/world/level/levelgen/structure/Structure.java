// Stand-in for Minecraft's Structure: a data-driven structure with its settings and its start search.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public abstract class Structure {
    private static final Codec<TagKey<Biome>> BIOMES = TagKey.hashedCodec(Registries.BIOME);

    /** The shared fields of a structure file: "biomes" (a "#tag"), optional "spawn_overrides" and "step". */
    private static final MapCodec<StructureSettings> SETTINGS = new MapCodec<>() {
        @Override public StructureSettings decode(JsonObject json) {
            // Biomes are read only as a "#tag" here, where Minecraft also accepts biome ids, and
            // terrain_adaptation is not read at all.
            if (!json.has("biomes")) throw new IllegalArgumentException("No key biomes in " + json);
            JsonObject spawns = json.has("spawn_overrides") ? json.getAsJsonObject("spawn_overrides") : new JsonObject();
            String step = json.has("step") ? json.get("step").getAsString() : "surface_structures";
            return new StructureSettings(BIOMES.decode(json.get("biomes")), spawns, step);
        }
        @Override public void encode(StructureSettings s, JsonObject out) {
            out.add("biomes", BIOMES.encode(s.biomes()));
            out.add("spawn_overrides", s.spawnOverrides());
            out.addProperty("step", s.step());
        }
    };

    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) { this.settings = settings; }

    protected static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> i) {
        return SETTINGS.forGetter(s -> s.settings);
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext ctx);

    /** The start for a chunk, if the structure makes one there. */
    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext ctx) { return findGenerationPoint(ctx); }

    /** The structure's start at a chunk: the pieces of its stub, none when it makes no start there. */
    public StructureStart generate(ChunkGenerator generator, RandomState randomState, long seed, ChunkPos pos,
                                   LevelHeightAccessor height) {
        // The start comes from findValidGenerationPoint, which here returns the search result
        // unchanged, whereas Minecraft's version also drops a start whose position lies outside
        // the structure's biomes.
        return new StructureStart(this, pos, findValidGenerationPoint(new GenerationContext(generator, randomState, seed, pos, height))
                .map(stub -> stub.getPiecesBuilder().pieces()).orElse(List.of()));
    }

    public abstract StructureType<?> type();

    public record StructureSettings(TagKey<Biome> biomes, JsonObject spawnOverrides, String step) {}

    public record GenerationContext(ChunkGenerator chunkGenerator, RandomState randomState, long seed,
                                    ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {}

    /** Where a start sits and how it fills its pieces. */
    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder getPiecesBuilder() {
            StructurePiecesBuilder b = new StructurePiecesBuilder();
            generator.accept(b);
            return b;
        }
    }
}
