package com.brariro.world;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Turns the Dressrosa height field into blocks, column by column: terrain shell, paving and decoration.
 */
final class Terrain {

    // Rock strata, one picked per 3-block band by hash.
    private static final String[] BANDS = {
            "stone", "stone", "stone", "stone", "andesite", "andesite", "tuff",
            "stone", "granite", "white_terracotta", "stone", "terracotta", "andesite", "stone"
    };
    /**
     * Repeated entries weight the pick, so stone bricks come up 4 times in 8.
     */
    private static final String[] PAVING = {
            "stone_bricks", "stone_bricks", "stone_bricks", "polished_andesite", "andesite",
            "cracked_stone_bricks", "stone_bricks", "polished_andesite"
    };
    private static final String[] COVE_PAVING = {
            "stone_bricks", "cobblestone", "andesite", "stone_bricks", "mossy_cobblestone", "polished_andesite"
    };
    private static final String[] FLOWERS = {
            "poppy", "dandelion", "azure_bluet", "oxeye_daisy", "cornflower",
            "red_tulip", "orange_tulip", "pink_tulip", "allium"
    };

    private Terrain() {}

    static void draw(Canvas c, Dressrosa.Isle is) {
        int x0 = c.minX(), z0 = c.minZ();
        // Padded (20x20) height field so each column can see its 4 neighbours without bounds checks.
        int[] hm = new int[20 * 20];
        // The pad is two columns, not one, because rail() runs edge() on a neighbour, which reads
        // one column further out.
        for (int i = 0; i < 20; i++)
            for (int k = 0; k < 20; k++)
                hm[i * 20 + k] = is.height(x0 - 2 + i, z0 - 2 + k);

        for (int i = 0; i < 16; i++)
            for (int k = 0; k < 16; k++) {
                // Local column (0, 0) is at hm[2 * 20 + 2] = hm[42].
                int x = x0 + i, z = z0 + k, h = hm[(i + 2) * 20 + (k + 2)];
                if (h == Integer.MIN_VALUE) continue; // no island terrain in this column
                column(c, is, x, z, h, hm, i + 2, k + 2);
            }
    }

    private static int at(int[] hm, int i, int k) { return hm[i * 20 + k]; }

    private static void column(Canvas c, Dressrosa.Isle is, int x, int z, int h, int[] hm, int i, int k) {
        // The heightmap gives the first free y, so subtracting 1 gives the top solid block.
        int natural = c.surface(x, z, Heightmap.Types.OCEAN_FLOOR_WG) - 1;
        int slope = 0;
        for (int[] n : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            int hn = at(hm, i + n[0], k + n[1]);
            // A missing neighbour counts as slope 6, so island borders are treated as steep.
            slope = Math.max(slope, hn == Integer.MIN_VALUE ? 6 : Math.abs(hn - h));
        }
        boolean cove = Dressrosa.Isle.inCove(x, z);
        boolean cityFlat = h == is.city && is.cityFlat(x, z);
        boolean street = cityFlat && is.street(x, z);
        boolean plateauTop = h == is.plat && is.q(x, z) <= 1.0;
        boolean beach = h <= is.sea + 4 && !cove && is.d(x, z) > 0.86;
        boolean plateauWall = h > is.city + 2 && is.q(x, z) < 1.12;

        // Fills from just above natural ground, or from h itself where natural ground reaches h, so
        // the surface block is always placed. Where natural ground is higher, the loop below carves
        // it away.
        int bottom = Math.min(natural, h - 1) + 1;
        for (int y = bottom; y <= h; y++) {
            int depth = h - y;
            BlockState b;
            if (depth == 0) {
                // Steep wall faces show bare plateau rock instead of a surface block.
                b = (plateauWall && !plateauTop && slope > 2)
                        ? plateauRock(x, y, z) : top(c, is, x, z, h, slope, cove, cityFlat, street, plateauTop, beach);
            } else if (depth <= 3 && beach) {
                b = Canvas.s(depth < 3 ? "sand" : "sandstone");
            } else if (depth <= 2 && ((cityFlat && !street) || plateauTop || (slope <= 2 && h > is.sea + 4 && !cove && !cityFlat))) {
                b = Canvas.s("dirt");
            } else if (depth <= 2 && (street || cove)) {
                b = Canvas.s("stone_bricks");
            } else {
                b = plateauWall ? plateauRock(x, y, z) : rock(x, y, z);
            }
            c.set(x, y, z, b);
        }

        // Anything above h is cleared: water at or below sea level, air above it.
        for (int y = h + 1; y <= natural; y++)
            c.set(x, y, z, y <= is.sea ? Canvas.WATER : Canvas.AIR);

        decorate(c, is, x, z, h, hm, i, k, cityFlat, street, plateauTop, slope, cove, beach);
    }

    /** Stratified rock: 3-block bands offset by noise, plain stone speckled with cobblestone and andesite. */
    static BlockState rock(int x, int y, int z) {
        // floorDiv keeps the bands continuous below zero: y = -1 falls in band -1, not band 0.
        int band = Math.floorDiv(y + (int) (Dressrosa.noise(x, z, 9, 11) * 4
                + Dressrosa.noise(x, z, 40, 12) * 14), 3);
        // The hash ignores the island seed, so the strata sequence is the same in every world.
        long hb = Dressrosa.hash(32421, band, 0, 3);
        String m = BANDS[Math.floorMod(hb, BANDS.length)];
        double u = Dressrosa.unit(Dressrosa.hash(1, x, y * 31 + z, 5));
        // Only stone bands are speckled: u < 0.04 gives cobblestone (4%), and 0.04 to 0.12 gives
        // andesite (8%).
        if (m.equals("stone") && u < 0.12) m = u < 0.04 ? "cobblestone" : "andesite";
        return Canvas.s(m);
    }

    /** Plateau cliffside: noise-banded stone, smooth stone and diorite with scattered andesite. */
    static BlockState plateauRock(int x, int y, int z) {
        // Sampling shifts with y, so the bands slant diagonally across the cliff.
        double n = Dressrosa.noise(x + y * 0.7, z - y * 0.7, 6, 13);
        double u = Dressrosa.unit(Dressrosa.hash(2, x, y * 31 + z, 6));
        if (u < 0.06) return Canvas.s("andesite");
        return Canvas.s(n < 0.35 ? "stone" : (n < 0.7 ? "smooth_stone" : "diorite"));
    }

    private static BlockState top(Canvas c, Dressrosa.Isle is, int x, int z, int h, int slope,
                                  boolean cove, boolean cityFlat, boolean street, boolean plateauTop, boolean beach) {
        // Salt 21 here and 22 in decorate keep the surface block and the decoration independent.
        long hx = Dressrosa.hash(is.seed, x, z, 21);
        if (cove) return x == Dressrosa.COVE_X0 ? Canvas.s("stone_bricks") : Dressrosa.pick(hx, COVE_PAVING);
        if (street) {
            if (is.ringRoad(x, z))
                return Canvas.s(Math.floorMod(x + z, 4) == 0 ? "cut_sandstone" : "smooth_sandstone");
            // x >> 1 floors for negative x too, so the checkerboard tiles stay 2x2 on both sides
            // of x = 0.
            if (Math.abs(x) <= 13 && z >= 66 && z <= 87)
                return Canvas.s((((x >> 1) + (z >> 1)) & 1) == 0 ? "smooth_sandstone" : "white_terracotta");
            return Dressrosa.pick(hx, PAVING);
        }
        if (cityFlat || plateauTop) return Canvas.s("grass_block");
        // Gravel only on beach columns more than 2 below sea level, and then on about 1 in 4.
        if (beach) return Canvas.s(h < is.sea - 2 && (hx & 3) == 0 ? "gravel" : "sand");
        if (h < is.sea) return Canvas.s((hx & 3) == 0 ? "gravel" : "sand");
        // Slopes steeper than 2 show bare rock.
        return slope <= 2 ? Canvas.s("grass_block") : rock(x, h, z);
    }

    private static void decorate(Canvas c, Dressrosa.Isle is, int x, int z, int h, int[] hm, int i, int k,
                                 boolean cityFlat, boolean street, boolean plateauTop, int slope,
                                 boolean cove, boolean beach) {
        long hx = Dressrosa.hash(is.seed, x, z, 22);
        // Ledges / plateau rim: wall rail along the drop, chained to its neighbours,
        // except at the landings left open by railGap.
        if (((cityFlat || plateauTop) || (h == is.city && is.d(x, z) <= 0.84)) && edge(hm, i, k, h) && !railGap(is, x, z)) {
            c.set(x, h + 1, z, rail(hm, i, k, h, plateauTop ? "diorite_wall" : "stone_brick_wall"));
            // floorMod keeps negative hashes in 0..22, giving a lantern on about 1 rail column in
            // 23.
            if (Math.floorMod(hx, 23) == 0) c.set(x, h + 2, z, "lantern");
            return;
        }
        // Street furniture: spruce lamp posts at regular intervals along the paved grid.
        if (street && lamp(is, x, z)) {
            c.set(x, h + 1, z, "spruce_fence");
            c.set(x, h + 2, z, "spruce_fence");
            c.set(x, h + 3, z, "lantern");
            return;
        }
        // Ground cover grows only on natural ground above sea + 3 with slope 2 or less.
        if (cityFlat || plateauTop || cove || beach || h <= is.sea + 3 || slope > 2) return;
        // Sparse ground cover on gentle natural slopes: grass, a few flowers and azaleas.
        double u = Dressrosa.unit(hx);
        // 30% grass, 6% flowers, 3% azalea, the rest bare. The flower index uses the top bits via
        // an unsigned shift, so it is never negative.
        if (u < 0.30) c.soft(x, h + 1, z, Canvas.s("short_grass"));
        else if (u < 0.36) c.soft(x, h + 1, z, Canvas.s(FLOWERS[(int) ((hx >>> 40) % FLOWERS.length)]));
        else if (u < 0.39) c.soft(x, h + 1, z, Canvas.s((hx & 1) == 0 ? "azalea" : "flowering_azalea"));
    }

    /**
     * True when a neighbour is missing or lies more than 2 blocks lower.
     */
    private static boolean edge(int[] hm, int i, int k, int h) {
        for (int[] n : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            int hn = at(hm, i + n[0], k + n[1]);
            if (hn == Integer.MIN_VALUE || hn < h - 2) return true;
        }
        return false;
    }

    /** Leaves the top of the royal stair and the harbour landing free of rails. */
    private static boolean railGap(Dressrosa.Isle is, int x, int z) {
        boolean royalStairTop = Math.abs(x) <= 4 && z >= 22 && z <= 32;
        boolean harbourLanding = x >= -68 && x <= -50 && z >= -17 && z <= -2;
        return royalStairTop || harbourLanding;
    }

    /** Wall post at this column, connected to every neighbouring edge column on the same level. */
    private static BlockState rail(int[] hm, int i, int k, int h, String wall) {
        String[] dirs = {"east", "west", "south", "north"};
        int[][] off = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        StringBuilder sb = new StringBuilder(wall).append('[');
        int connected = 0;
        for (int n = 0; n < 4; n++) {
            int hn = at(hm, i + off[n][0], k + off[n][1]);
            // Connect only to edge columns at the same height that lie inside the padded field.
            boolean conn = hn == h && i + off[n][0] > 0 && i + off[n][0] < 19
                    && k + off[n][1] > 0 && k + off[n][1] < 19
                    && edge(hm, i + off[n][0], k + off[n][1], h);
            if (conn) connected++;
            sb.append(dirs[n]).append('=').append(conn ? "low" : "none").append(',');
        }
        // The post shows unless exactly two sides connect.
        return Canvas.s(sb.append("up=").append(connected == 2 ? "false" : "true").append(']').toString());
    }

    /** True at regular spots along the street grid, off the ring road and inside d(x, z) <= 0.77. */
    private static boolean lamp(Dressrosa.Isle is, int x, int z) {
        // floorMod wraps negative coordinates into a 0..18 position inside the repeating 19-block
        // cell.
        int mx = Math.floorMod(x + 2, Dressrosa.CELL);
        int mz = Math.floorMod(z - Dressrosa.STREET_Z0, Dressrosa.CELL);
        boolean nsStreetEdge = (mx == 0 || mx == 4) && mz >= 5 && Math.floorMod(z, 14) == 0 && mx == 0;
        boolean ewStreetEdge = (mz == 0 || mz == 4) && mx >= 5 && Math.floorMod(x, 14) == 7 && mz == 0;
        return (nsStreetEdge || ewStreetEdge) && !is.ringRoad(x, z) && is.d(x, z) <= 0.77;
    }
}
