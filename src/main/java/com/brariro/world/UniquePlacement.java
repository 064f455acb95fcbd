package com.brariro.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.brariro.BrariRo;
import com.brariro.mixin.StructureStateAccessor;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.AbstractSpreadingStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;

/**
 * Places the Dressrosa dungeon at one single spot per world.
 *
 * <p>It presents as a {@linkplain RandomSpreadStructurePlacement random-spread} placement, but overrides
 * the placement check so only one chunk counts:</p>
 * <ul>
 *   <li>candidates are hashed from the world seed into the configured distance corridor;</li>
 *   <li>they are scanned outward (golden-angle spiral) looking for a footprint that sits entirely
 *       in the required biomes, picking the first such spot;</li>
 *   <li>if none is fully inside, the candidate with the most matching samples is used and a warning
 *       is logged.</li>
 * </ul>
 */
public class UniquePlacement extends RandomSpreadStructurePlacement {

    public static final MapCodec<UniquePlacement> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                    Codec.INT.fieldOf("salt").forGetter(p -> p.salt),
                    Codec.intRange(0, 30000).fieldOf("min_distance").forGetter(p -> p.minDistance),
                    Codec.intRange(0, 30000).fieldOf("max_distance").forGetter(p -> p.maxDistance),
                    TagKey.hashedCodec(Registries.BIOME).fieldOf("required_biomes").forGetter(p -> p.biomes),
                    Codec.intRange(0, 512).optionalFieldOf("footprint_radius", 128)
                            .forGetter(p -> p.footprint))
            .apply(i, UniquePlacement::new));

    private final int salt;
    private final int minDistance;
    private final int maxDistance;
    private final int footprint;
    private final TagKey<Biome> biomes;

    /**
     * This is read outside the lock in chunk(), so writes must be visible across threads.
     */
    private volatile Cached cached;
    /**
     * getPotentialStructureChunk receives no state, so the last state seen by isPlacementChunk is
     * kept for it.
     */
    private volatile ChunkGeneratorStructureState lastState;

    /** The resolved chunk for one seed. */
    private record Cached(long seed, ChunkPos chunk) {
    }

    public UniquePlacement(int salt, int minDistance, int maxDistance, TagKey<Biome> biomes, int footprint) {
        // The spread values passed up only satisfy the base constructor; which chunk gets the
        // structure is decided by chunk() through the two overrides below.
        super(Vec3i.ZERO, AbstractSpreadingStructurePlacement.FrequencyReductionMethod.DEFAULT,
                1.0F, salt, Optional.empty(), 4096, 1, RandomSpreadType.LINEAR);
        this.salt = salt;
        this.minDistance = minDistance;
        // The corridor width (maxDistance - minDistance) is never negative, even if the config
        // lists the bounds the wrong way round.
        this.maxDistance = Math.max(minDistance, maxDistance);
        this.biomes = biomes;
        // With the 128 default, rings fall at radii 0, 42, 84 and 126, so a candidate costs 1 + 3
        // × 12 = 37 biome samples.
        this.footprint = Math.max(3, footprint);
    }

    /**
     * The chunk for {@code seed}. The expensive resolve is cached per seed once the matching
     * {@link ChunkGeneratorStructureState} (which carries the biome source) is known.
     */
    private ChunkPos chunk(long seed, ChunkGeneratorStructureState state) {
        Cached c = cached;
        if (c != null && c.seed() == seed) {
            return c.chunk();
        }
        // This answer is not cached, so a later call that has a matching state still runs the full
        // biome search.
        if (state == null || state.getLevelSeed() != seed) {
            // No biome source to score against: fall back to the raw first candidate.
            int[] p = candidate(seed, 0);
            return new ChunkPos(p[0] >> 4, p[1] >> 4);
        }
        synchronized (this) {
            // Re-checked under the lock so only one thread runs the costly choose() for a given
            // seed.
            if (cached == null || cached.seed() != seed) {
                cached = new Cached(seed, choose(seed, state));
            }
            return cached.chunk();
        }
    }

    /** Scan the corridor for the best spot: fully inside the required biomes if possible, otherwise the best match. */
    private ChunkPos choose(long seed, ChunkGeneratorStructureState state) {
        BiomeSource source = ((StructureStateAccessor) state).brariRo$biomeSource();
        BiomeResolver resolver = source.createUncachedResolver(state.randomState());

        int best = 0;
        int bestScore = -1;
        int[] pick = candidate(seed, 0);

        // This bounds the worst case to 600 × 37 lookups at the default footprint.
        final int budget = 600; // candidates to examine before falling back to the best seen

        for (int k = 0; k < budget; k++) {
            int[] p = candidate(seed, k);
            // Sample the centre plus rings of 12 points out to the footprint radius; a candidate only
            // qualifies if every sample is in the required biomes.
            int score = 0;
            int total = 0;
            for (int r = 0; r <= footprint; r += Math.max(1, footprint / 3)) {
                int n = r == 0 ? 1 : 12;
                for (int i = 0; i < n; i++) {
                    double a = i * Math.PI * 2 / n;
                    int x = p[0] + (int) Math.round(Math.cos(a) * r);
                    int z = p[1] + (int) Math.round(Math.sin(a) * r);
                    Holder<Biome> b = resolver.getNoiseBiome(
                            QuartPos.fromBlock(x), QuartPos.fromBlock(60), QuartPos.fromBlock(z));
                    total++;
                    if (b.is(biomes)) {
                        score++;
                    }
                }
            }

            // The first full match wins, so the candidate order decides the spot.
            if (score == total) {
                BrariRo.LOGGER.info("Dressrosa placed at x={} z={} (candidate {})",
                        p[0], p[1], k);
                return new ChunkPos(p[0] >> 4, p[1] >> 4);
            }
            // A strict comparison keeps the earliest candidate when scores tie.
            if (score > bestScore) {
                bestScore = score;
                best = k;
                pick = p;
            }
        }

        BrariRo.LOGGER.warn("No fully open ocean found for Dressrosa; using the best spot x={} z={} (candidate {})",
                pick[0], pick[1], best);
        return new ChunkPos(pick[0] >> 4, pick[1] >> 4);
    }

    /**
     * Deterministic candidate {@code k} for {@code seed}, by spiraling outward from a hashed direction
     * through the distance corridor. Rings are spaced so they span min..max.
     */
    private int[] candidate(long seed, int k) {
        // Mixing the salt in gives different salts different origin directions on the same seed.
        long h = mix(seed * 31L + salt);
        double originAngle = unit(h) * Math.PI * 2;
        // Rings are 200 blocks apart. For min 1000 and max 3000 that gives 11 rings at 1000, 1200,
        // … 3000. k steps through every ring before the turn advances.
        int rings = Math.max(1, (maxDistance - minDistance) / 200 + 1);
        int ring = k % rings;
        int turn = k / rings;
        // The divisor guard only avoids dividing by zero; the single-ring case is overwritten on
        // the next line.
        double dist = minDistance + (maxDistance - minDistance) * ((double) ring / (rings - 1 == 0 ? 1 : rings - 1));
        if (rings == 1) {
            dist = minDistance + (maxDistance - minDistance) * 0.5;
        }
        // Golden-angle stepping spreads successive turns around the circle without clustering.
        double angle = originAngle + turn * 2.39996323 + unit(mix(h + k)) * 0.3;
        int x = (int) Math.floor(Math.cos(angle) * dist);
        int z = (int) Math.floor(Math.sin(angle) * dist);
        return new int[]{x, z};
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int sourceX, int sourceZ) {
        this.lastState = state;
        ChunkPos c = chunk(state.getLevelSeed(), state);
        return c.x() == sourceX && c.z() == sourceZ;
    }

    @Override
    public ChunkPos getPotentialStructureChunk(long seed, int sourceX, int sourceZ) {
        // The source chunk is ignored; every query for a seed returns the same single chunk.
        return chunk(seed, this.lastState);
    }

    @Override
    public MapCodec<RandomSpreadStructurePlacement> codec() {
        // This raw cast is needed because CODEC is typed for the subclass.
        return (MapCodec) CODEC;
    }

    /** SplitMix64 finalizer — a strong, deterministic mix of the seed. */
    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * -4658895280553007687L;
        z = (z ^ (z >>> 27)) * -7723592293110705685L;
        return z ^ (z >>> 31);
    }

    /** Map a mixed value to [0, 1). */
    private static double unit(long h) {
        // The top 53 bits scaled by 2^-53 fill a double's mantissa, giving [0, 1) with 1 never
        // reached.
        return (h >>> 11) * 0x1.0p-53;
    }
}
