package com.brariro.world;

import com.brariro.BrariRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Dressrosa: a large island town structure. */
public final class Dressrosa {
    private Dressrosa() {}

    /** The kind, in the structure definition, that GenStructure and GenPiece build as Dressrosa. */
    public static final String KIND = "dressrosa";

    // Island shape: superellipse radius and exponent, shelf edge and half-width of the bounds
    static final double R = 108, P = 2.6;
    static final double SHELF_END = 1.12;
    /**
     * The coast factor in d() is at most about 1.11, and the superellipse norm is never below
     * max(|x|, |z|). Any block more than 108 * 1.11 * 1.12 ≈ 134 from the centre on either axis is
     * therefore past SHELF_END.
     */
    static final int EXTENT = 134;

    // Landmark positions
    static final double PLAT_X = 0, PLAT_Z = -18, PLAT_RX = 36, PLAT_RZ = 46;
    static final int ARENA_X = 0, ARENA_Z = -4, ARENA_R = 27;
    static final int COL_X = 58, COL_Z = 8, COL_R = 19;
    static final int FLOWER_X = 46, FLOWER_Z = -48, FLOWER_R = 13;
    static final int COVE_X0 = -96, COVE_X1 = -60, COVE_Z0 = -18, COVE_Z1 = 34;

    // Street grid: streets STREET wide, repeating every CELL blocks
    static final int STREET = 5, CELL = 19;
    /**
     * z = 67..71 is a street row, so the first lot row starts at 72 (STREET_Z0 + STREET), the
     * offset Layout uses.
     */
    static final int STREET_Z0 = 67;

    private static final Map<Long, Isle> CACHE = new ConcurrentHashMap<>();

    /** Samples the footprint in concentric rings and warns when some of it is dry land;
     *  the island is built regardless. */
    static boolean canGenerate(Structure.GenerationContext ctx, int cx, int cz) {
        int sea = ctx.chunkGenerator().getSeaLevel();
        int land = 0;
        // Rings at radius 0, 32, 64, 96 and 128: one sample at the centre and twelve on each other
        // ring, 49 in all.
        for (int r = 0; r <= 128; r += 32) {
            int n = r == 0 ? 1 : 12;
            for (int i = 0; i < n; i++) {
                double a = 2 * Math.PI * i / n;
                int x = cx + (int) Math.round(Math.cos(a) * r);
                int z = cz + (int) Math.round(Math.sin(a) * r);
                if (ctx.chunkGenerator().getBaseHeight(x, z,
                        Heightmap.Types.OCEAN_FLOOR_WG, ctx.heightAccessor(), ctx.randomState()) > sea) land++;
            }
        }
        if (land > 0)
            BrariRo.LOGGER.warn("Dressrosa at x={} z={}: {} of 49 footprint samples are dry land; building it anyway",
                    cx, cz, land);
        // Always true, so the sampling only produces the warning.
        return true;
    }

    /**
     * From minY + 1 up to a fixed top of 230, and EXTENT blocks either side of the centre in x and
     * z.
     */
    static BoundingBox bounds(int cx, int cz, int minY) {
        return new BoundingBox(cx - EXTENT, minY + 1, cz - EXTENT, cx + EXTENT, 230, cz + EXTENT);
    }

    static void draw(Canvas world, GenPiece piece, int sea) {
        // Every chunk slice of a piece gets the same Isle, from the cache or from an identical
        // rebuild, because an Isle depends only on seed and sea level.
        Isle is = Isle.of(piece.seed, sea);
        // Terrain and element coordinates are relative to the piece centre.
        Canvas c = world.local(piece.cx, piece.cz);
        // Terrain is drawn before any element, and elements are drawn in the order they were
        // queued.
        Terrain.draw(c, is);
        for (Element e : is.elements)
            if (c.overlaps(e.x0, e.z0, e.x1, e.z1)) e.draw.accept(c, is);
    }

    // A deferred drawing step and the x/z rectangle it touches; only drawn in chunk slices it overlaps
    record Element(int x0, int z0, int x1, int z1, BiConsumer<Canvas, Isle> draw) {}

    /** One island's resolved shape and the deferred drawing steps filled once by Layout. */
    static final class Isle {
        final long seed;
        final int sea, harb, city, plat;
        final double ph1, ph2, ph3, ph4;
        // Everything placed on the isle; a chunk slice draws only what it overlaps
        final List<Element> elements = new ArrayList<>();

        /** Cached build per island seed and sea level. */
        static Isle of(long seed, int sea) {
            // The key folds the sea level into the seed. An Isle must depend on nothing else, or
            // cached entries would go stale.
            long key = seed * 31 + sea;
            Isle is = CACHE.get(key);
            if (is == null) {
                // Bounds memory: past 16 entries the whole cache is dropped, and a dropped island
                // is simply rebuilt identically.
                if (CACHE.size() > 16) CACHE.clear();
                is = new Isle(seed, sea);
                // If two threads miss together, both build; the later put wins, and both Isles are
                // equal.
                CACHE.put(key, is);
            }
            return is;
        }

        private Isle(long seed, int sea) {
            this.seed = seed;
            this.sea = sea;
            // With sea level 63: harbour 65, city 103 and palace plateau 143, all under the bounds
            // top of 230.
            harb = sea + 2;
            city = sea + 40;
            plat = sea + 80;
            // The four phases are drawn in this fixed order. Reordering them, or adding draws
            // before them, changes every island's coast and palace rim.
            SplittableRandom r = new SplittableRandom(seed);
            ph1 = r.nextDouble() * 2 * Math.PI;
            ph2 = r.nextDouble() * 2 * Math.PI;
            ph3 = r.nextDouble() * 2 * Math.PI;
            ph4 = r.nextDouble() * 2 * Math.PI;
            // Runs last, because Layout calls d, q and the other shape tests, which read the
            // fields set above.
            Layout.build(this);
        }

        /**
         * One stream per (a, b, salt), so one lot's draws never depend on how many draws other
         * lots made.
         */
        SplittableRandom rng(int a, int b, int salt) {
            return new SplittableRandom(hash(seed, a, b, salt));
        }

        // Shape

        /** Normalised superellipse radius with a wavy coast: 0 at the centre, past SHELF_END is open sea. */
        double d(double x, double z) {
            // Superellipse with exponent 2.6, between a circle and a square. Example: (108, 0) has
            // norm 108, so d = 1 where the coast factor is 1.
            double norm = Math.pow(Math.pow(Math.abs(x), P) + Math.pow(Math.abs(z), P), 1 / P);
            double t = Math.atan2(z, x);
            // Coast factor between about 0.89 and 1.11; larger values push the coast outward.
            double n = 1
                    + 0.045 * Math.sin(3 * t + ph1)
                    + 0.030 * Math.sin(5 * t + ph2)
                    + 0.018 * Math.sin(9 * t + ph3)
                    + 0.035 * (noise(x, z, 22, 1) - 0.5);
            return norm / (R * n);
        }

        /** Normalised distance from the palace platform centre: 1 at its rim. */
        double q(double x, double z) {
            double dx = (x - PLAT_X) / PLAT_RX, dz = (z - PLAT_Z) / PLAT_RZ;
            double t = Math.atan2(dz, dx);
            // The rim factor is between about 0.941 and 1 and never above 1. So q never exceeds
            // the plain ellipse distance, and the plateau always covers the full PLAT_RX by
            // PLAT_RZ ellipse.
            return Math.sqrt(dx * dx + dz * dz)
                    * (0.988 - 0.012 * Math.sin(7 * t + ph4)
                    - 0.035 * noise(x, z, 6, 4));
        }

        /** Distance from the harbour cove rectangle, 0 inside it. */
        static double coveDist(double x, double z) {
            // Per-axis overshoot past the rectangle. Both are zero inside, so the result is the
            // distance to the nearest edge or corner.
            double dx = Math.max(Math.max(COVE_X0 - x, x - COVE_X1), 0);
            double dz = Math.max(Math.max(COVE_Z0 - z, z - COVE_Z1), 0);
            return Math.sqrt(dx * dx + dz * dz);
        }

        static boolean inCove(int x, int z) {
            return x >= COVE_X0 && x <= COVE_X1 && z >= COVE_Z0 && z <= COVE_Z1;
        }

        /** The deep water basin just west of the cove. */
        static boolean inBasin(int x, int z) {
            // x from -126 up to -97 and z from -22 to 38: a strip along the cove's west side, 4
            // blocks longer at each end.
            return x < COVE_X0 && x >= COVE_X0 - 30 && z >= COVE_Z0 - 4 && z <= COVE_Z1 + 4;
        }

        int height(int x, int z) {
            double rad = d(x, z);
            // Integer.MIN_VALUE marks open sea with no ground; callers must test for it before
            // using the height.
            if (rad > SHELF_END) return Integer.MIN_VALUE;
            double h;
            // Bands by d: city up to 0.80, cliff up to cliffEnd (0.86 to 0.96), shelf up to 0.97,
            // then seabed down to sea - 14 at SHELF_END.
            if (rad <= 0.80) {
                h = city;
            } else if (rad <= cliffEnd(x, z)) {
                double end = cliffEnd(x, z);
                double t = (rad - 0.80) / (end - 0.80);
                // Cliff band falling from city level to its foot
                double foot = end > 0.94 ? sea - 2 : sea + 4;
                // The exponent 0.55 makes the drop steep near the top of the cliff and flatter
                // near its foot.
                h = Mth.lerp(Math.pow(t, 0.55), city, foot);
                // Rough terraces: pulled halfway toward 6-block steps, plus noise
                double hq = Math.round(h / 6) * 6;
                h = Mth.lerp(0.5, h, hq)
                        + (noise(x, z, 5, 2) - 0.5) * 6
                        + (noise(x, z, 13, 9) - 0.5) * 6;
                // The two terrace noises can add up to 6; the cap keeps the cliff below city
                // level.
                h = Math.min(h, city);
            } else if (rad <= 0.97) {
                // Low shelf around sea level
                double end = cliffEnd(x, z);
                // cliffEnd can reach 0.96, which leaves a 0.01 band; the 0.01 floor keeps the
                // divisor above zero.
                h = end > 0.94
                        // A late cliff end leaves the shelf just under water
                        ? Mth.lerp((rad - end) / Math.max(0.01, 0.97 - end), sea - 2, sea - 4)
                        : Mth.lerp((rad - end) / (0.97 - end), sea + 4, sea);
            } else {
                // Seabed sloping down beyond the shelf
                h = Mth.lerp((rad - 0.97) / (SHELF_END - 0.97), sea, sea - 14);
            }
            // Palace plateau, with a steep noisy rim down to city level
            double pal = q(x, z);
            if (pal <= 1.0) {
                h = plat;
            } else if (pal < 1.07) {
                // t runs from 0 to 1 across the rim band, q = 1 to 1.07.
                double t = (pal - 1) / 0.07;
                double hp = Mth.lerp(Math.pow(t, 0.8), plat, city) + (noise(x, z, 4, 3) - 0.5) * 6;
                // max keeps ground that is already higher; min stops the noise from lifting the
                // rim above the plateau.
                h = Math.max(h, Math.min(plat, hp));
            }
            // The harbour cove is flat at harbour level, blended in at its edges
            double cd = coveDist(x, z);
            // Within 5 blocks of the cove, only ground above harbour level is lowered; lower
            // ground keeps its height.
            if (cd == 0) h = harb;
            else if (cd < 5 && h > harb) {
                double t = cd / 5;
                // Smoothstep: at 2.5 blocks out, t = 0.5 gives weight 0.5, halfway between harbour
                // level and the terrain.
                h = Mth.lerp(t * t * (3 - 2 * t), harb, h);
            }
            // Applied last, so the basin stays at least 6 below sea even inside the cove's blend
            // margin.
            if (inBasin(x, z)) h = Math.min(h, sea - 6);
            return (int) Math.floor(h);
        }

        /** Where the cliff band ends, varying with direction. */
        double cliffEnd(double x, double z) {
            double t = Math.atan2(z, x);
            // Noise is sampled on a circle of radius 30 around (100, 100), so the result depends
            // only on direction and closes smoothly around the island.
            double n = noise(Math.cos(t) * 30 + 100, Math.sin(t) * 30 + 100, 9, 8);
            // Range 0.86 to 0.96.
            return 0.86 + 0.10 * n;
        }

        /** Flat city ground: inside the cliff band, off the palace slope and away from the cove. */
        boolean cityFlat(int x, int z) {
            // 1.07 is where the palace rim ends in height(), and 5 is the cove blend width.
            return d(x, z) <= 0.80 && q(x, z) >= 1.07 && coveDist(x, z) >= 5;
        }

        /** The ring road around the palace slope. */
        boolean ringRoad(int x, int z) {
            double pal = q(x, z);
            // The band just outside the palace rim, from 1.07 up to 1.21.
            return pal >= 1.07 && pal < 1.21;
        }

        /** Street squares: the ring road, the grid streets, the coast loop and a few avenues. */
        boolean street(int x, int z) {
            if (!cityFlat(x, z)) return false;
            if (ringRoad(x, z)) return true;
            // x streets at -2..2, 17..21 and so on every 19 blocks; z streets at 67..71 and so on.
            // Layout's lots start at gx * 19 + 3 and 72 + gz * 19, filling the gaps between them.
            if (Math.floorMod(x + 2, CELL) < STREET || Math.floorMod(z - STREET_Z0, CELL) < STREET) return true;
            // The band from 0.77 to the 0.80 edge of flat city.
            if (d(x, z) > 0.77) return true; // coast loop
            double cdx = x - COL_X, cdz = z - COL_Z;
            if (cdx * cdx + cdz * cdz < 24.0 * 24) return true; // around the colosseum
            // broad avenue south of the centre
            return Math.abs(x) <= 13 && z >= 66 && z <= 87;
        }
    }

    // Deterministic hashing and value noise, independent of the game's RNG
    static long hash(long seed, int a, int b, int salt) {
        // * binds tighter than ^, and each int is widened to long before the multiply.
        long h = seed ^ a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL ^ salt * 0x165667B19E3779F9L;
        h = (h ^ h >>> 30) * 0xBF58476D1CE4E5B9L;
        h = (h ^ h >>> 27) * 0x94D049BB133111EBL;
        return h ^ h >>> 31;
    }

    static double unit(long h) {
        // Keeps the top 53 bits and scales them into [0, 1).
        return (h >>> 11) * 1.1102230246251565E-16;
    }

    /** Smooth value noise in 0..1 over a lattice of the given cell size; salt decorrelates separate fields. */
    static double noise(double x, double z, double scale, int salt) {
        double fx = x / scale, fz = z / scale;
        // Mth.floor rather than a cast, so negative coordinates fall in the cell below.
        int ix = Mth.floor(fx), iz = Mth.floor(fz);
        double tx = fx - ix, tz = fz - iz;
        // Smoothstep fade, so the noise has no creases at cell edges.
        tx = tx * tx * (3 - 2 * tx);
        tz = tz * tz * (3 - 2 * tz);
        // Corner values depend only on salt and cell, not on the island seed, so every island
        // shares these fields.
        double a = unit(hash(salt, ix, iz, 7)), b = unit(hash(salt, ix + 1, iz, 7));
        double c = unit(hash(salt, ix, iz + 1, 7)), d = unit(hash(salt, ix + 1, iz + 1, 7));
        return Mth.lerp(tz, Mth.lerp(tx, a, b), Mth.lerp(tx, c, d));
    }

    /** One block state from the given specs, chosen by the hash. */
    static BlockState pick(long h, String... specs) {
        // floorMod keeps the index non-negative for negative hashes; specs must not be empty.
        return Canvas.s(specs[Math.floorMod(h, specs.length)]);
    }

    static Identifier loot(String path) {
        return BrariRo.id("chests/" + path);
    }
}
