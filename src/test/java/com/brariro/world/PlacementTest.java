/*
 * Tests the unique structure placement of Dressrosa's structure set. A structure state is built
 * from a seed and a biome resolver. pick decodes the shipped placement JSON through the registered
 * unique type, calls isStructureChunk with that state, and only then reads the chosen chunk, which
 * takes just the seed. near builds resolvers with one biome within a radius of a chunk's middle
 * and another outside. The tests use them to push the search off a spot or to leave no spot fully
 * ocean.
 */
package com.brariro.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brariro.BrariRo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 19: one start chunk per world seed, found by the biome search through the structure state. */
class PlacementTest {
    /**
     * Biome holders read from the server registry once, before all tests.
     */
    private static Holder<Biome> ocean, plains;

    @BeforeAll
    static void start() {
        MinecraftServer server = MinecraftServer.startSingleplayer();
        var biomes = server.overworld().registryAccess().<Biome>lookupOrThrow(Registries.BIOME);
        ocean = biomes.get(Identifier.withDefaultNamespace("ocean")).orElseThrow();
        plains = biomes.get(Identifier.withDefaultNamespace("plains")).orElseThrow();
    }

    /**
     * Wraps a seed and a resolver in a structure state with a fresh RandomState.
     */
    private static ChunkGeneratorStructureState world(long seed, BiomeResolver biomes) {
        return new ChunkGeneratorStructureState(new RandomState(), new BiomeSource(biomes), seed);
    }

    /** The chunk a freshly loaded copy of the shipped placement starts the island in. */
    private static ChunkPos pick(long seed, BiomeResolver biomes) {
        // Decodes the placement straight from the shipped JSON, so each call starts from a new
        // placement object with nothing kept from earlier calls.
        JsonObject json = JsonParser.parseReader(new InputStreamReader(PlacementTest.class.getClassLoader()
                .getResourceAsStream("data/string_tyrant/worldgen/structure_set/dressrosa.json"))).getAsJsonObject();
        StructurePlacement p = BuiltInRegistries.STRUCTURE_PLACEMENT.getValue(BrariRo.id("unique"))
                .decode(json.getAsJsonObject("placement"));
        // The result is ignored: this call gives the search its biomes, since
        // getPotentialStructureChunk below takes only the seed.
        p.isStructureChunk(world(seed, biomes), 0, 0);
        return ((RandomSpreadStructurePlacement) p).getPotentialStructureChunk(seed, 0, 0);
    }

    /** Biomes by quart position: one biome within r blocks of the chunk's middle, the other outside. */
    private static BiomeResolver near(ChunkPos c, int r, Holder<Biome> in, Holder<Biome> out) {
        // Quart coordinates times 4 are block coordinates; the horizontal distance to the chunk
        // middle picks the biome, and y plays no part.
        return (qx, qy, qz) -> Math.hypot(qx * 4 - c.getMiddleBlockX(), qz * 4 - c.getMiddleBlockZ()) < r ? in : out;
    }

    @Test
    void theShippedSetStartsInOneChunkOfTheSeed() {
        MinecraftServer server = MinecraftServer.startSingleplayer();
        StructurePlacement p = server.overworld().registryAccess().lookupOrThrow(Registries.STRUCTURE_SET)
                .getValue(BrariRo.id("dressrosa")).placement();
        ChunkGeneratorStructureState world = world(5L, (x, y, z) -> ocean);
        // For seed 5, chunk (0, 0) is not the start, the potential chunk is, and its east
        // neighbour is not.
        assertFalse(p.isStructureChunk(world, 0, 0));
        ChunkPos c = ((RandomSpreadStructurePlacement) p).getPotentialStructureChunk(5L, 0, 0);
        assertTrue(p.isStructureChunk(world, c.x(), c.z()));
        assertFalse(p.isStructureChunk(world, c.x() + 1, c.z()));
        // The start's middle must lie 1000 to 3000 blocks from the origin, with 24 blocks of slack
        // on either side.
        double out = Math.hypot(c.getMiddleBlockX(), c.getMiddleBlockZ());
        assertTrue(out > 1000 - 24 && out < 3000 + 24, c.toString());
    }

    @Test
    void theSearchTakesAnOpenOceanSpotElseTheBestWithAWarning() {
        ChunkPos first = pick(5L, (x, y, z) -> ocean);
        // The same seed and biomes give the same chunk, and seed 6 gives another.
        assertEquals(first, pick(5L, (x, y, z) -> ocean));
        assertNotEquals(first, pick(6L, (x, y, z) -> ocean));

        // Land within 300 blocks of that spot: the search moves on to a spot wholly in the ocean.
        ChunkPos[] moved = new ChunkPos[1];
        // Plains within 300 blocks of the first spot force a move; Logs.during captures what the
        // pick writes to standard error.
        String log = Logs.during(() -> moved[0] = pick(5L, near(first, 300, plains, ocean)));
        // The distance in chunks times 16 must exceed 300 + 128 - 24 = 404 blocks.
        assertTrue(Math.hypot(moved[0].x() - first.x(), moved[0].z() - first.z()) * 16 > 300 + 128 - 24, moved[0].toString());
        assertFalse(log.contains("No fully open ocean"), log);

        // Ocean only within 60 blocks of that one: no spot is wholly open, the best one is used with a warning.
        log = Logs.during(() -> assertEquals(moved[0], pick(5L, near(moved[0], 60, ocean, plains))));
        // Ocean only within 60 blocks of the moved spot leaves no fully open spot; the same spot
        // is still chosen, and the warning appears in the log.
        assertTrue(log.contains("WARN string_tyrant - No fully open ocean found for Dressrosa"), log);
    }
}
