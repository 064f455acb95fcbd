package com.brariro.world;

import java.util.SplittableRandom;

/**
 * The landmarks: the palace and the arena on the plateau, the royal stair, the colosseum, the
 * flower field, the harbour landing and the towers, then the vault rooms below.
 */
final class Landmarks {

    /**
     * Tower centres {x, z}. Each stands on a street crossing (x = 19k, z = 12 + 19k), so the props
     * of the partial lots around it, centred 6 blocks off each street centre, miss its 7 by 7
     * footprint.
     */
    static final int[][] TOWERS = {{-57, -45}, {57, -26}, {38, 50}, {-38, 50}};

    /** One flower per stripe of the field, in this order from a picked start. */
    private static final String[] FIELD = {
            "poppy", "dandelion", "cornflower", "allium", "pink_tulip", "orange_tulip", "oxeye_daisy"
    };

    private Landmarks() {}

    static void add(Dressrosa.Isle is) {
        palace(is);
        Layout.add(is, Dressrosa.ARENA_X - Dressrosa.ARENA_R, Dressrosa.ARENA_Z - Dressrosa.ARENA_R,
                Dressrosa.ARENA_X + Dressrosa.ARENA_R, Dressrosa.ARENA_Z + Dressrosa.ARENA_R, Landmarks::arena);
        // From the top landing at z 24 to the last step at z 66, curbs at x = -5 and 5.
        Layout.add(is, -5, 24, 5, 66, Landmarks::royalStair);
        Layout.add(is, Dressrosa.COL_X - Dressrosa.COL_R, Dressrosa.COL_Z - Dressrosa.COL_R,
                Dressrosa.COL_X + Dressrosa.COL_R, Dressrosa.COL_Z + Dressrosa.COL_R, Landmarks::colosseum);
        // Drawn here, not inside the step, so every chunk slice sows the same stripes.
        int off = is.rng(Dressrosa.FLOWER_X, Dressrosa.FLOWER_Z, 303).nextInt(FIELD.length);
        Layout.add(is, Dressrosa.FLOWER_X - Dressrosa.FLOWER_R, Dressrosa.FLOWER_Z - Dressrosa.FLOWER_R,
                Dressrosa.FLOWER_X + Dressrosa.FLOWER_R, Dressrosa.FLOWER_Z + Dressrosa.FLOWER_R,
                (c, i) -> flowerField(c, i, off));
        Layout.add(is, -70, -20, -48, 0, Landmarks::harbourLanding);
        for (int[] t : TOWERS) {
            // Seed first, then height. The draws must keep this order, or every tower changes.
            SplittableRandom r = is.rng(t[0], t[1], 302);
            long s = r.nextLong();
            // Doors face the island centre along the farther axis.
            Buildings.Side door = Math.abs(t[0]) > Math.abs(t[1])
                    ? (t[0] > 0 ? Buildings.Side.W : Buildings.Side.E)
                    : (t[1] > 0 ? Buildings.Side.N : Buildings.Side.S);
            // A 7 by 7 house of 6 or 7 storeys on city level.
            house(is, t[0] - 3, t[1] - 3, t[0] + 3, t[1] + 3, is.city, 6 + r.nextInt(2), door, s);
        }
        // Queued last, so each room's shaft opens through whatever a landmark laid above it
        // (the colosseum floor, the flower field).
        Vaults.add(is);
    }

    /**
     * The palace north of the arena: a keep of 5 storeys between two wings of 3, doors facing
     * south. Every footprint corner lies inside the plain PLAT_RX by PLAT_RZ ellipse, where q is at
     * most 1 (see Isle.q): the farthest, (22, -52), is 0.96 out.
     */
    private static void palace(Dressrosa.Isle is) {
        // One seed for all three parts, so they share palette, roof and floors.
        long s = is.rng(0, 0, 301).nextLong();
        house(is, -9, -56, 9, -42, is.plat, 5, Buildings.Side.S, s);
        house(is, -22, -52, -13, -40, is.plat, 3, Buildings.Side.S, s);
        house(is, 13, -52, 22, -40, is.plat, 3, Buildings.Side.S, s);
    }

    private static void house(Dressrosa.Isle is, int x0, int z0, int x1, int z1, int ground, int floors,
                              Buildings.Side door, long seed) {
        // As in Layout, the rectangle is one block wider than the footprint for the roof overhang,
        // the balconies and the door step.
        Layout.add(is, x0 - 1, z0 - 1, x1 + 1, z1 + 1,
                (c, i) -> Buildings.house(c, i, x0, z0, x1, z1, ground, floors, door, seed));
    }

    /**
     * The arena: a paved disc at plateau level inside a ring wall, open 9 wide to the palace in
     * the north and to the royal stair in the south, with the arena core under its centre.
     */
    private static void arena(Canvas c, Dressrosa.Isle is) {
        int r = Dressrosa.ARENA_R, p = is.plat;
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) {
                int d2 = dx * dx + dz * dz;
                if (d2 > r * r) continue;
                int x = Dressrosa.ARENA_X + dx, z = Dressrosa.ARENA_Z + dz;
                // A ring of cut sandstone every 6 blocks out from the centre.
                c.set(x, p, z, (int) Math.sqrt(d2) % 6 == 5 ? "cut_sandstone" : "smooth_sandstone");
                // The wall is the band from 25 to 27 out; |dx| <= 4 only meets it at the gates.
                if (d2 >= (r - 2) * (r - 2) && Math.abs(dx) > 4) {
                    c.fill(x, p + 1, z, x, p + 3, z, "stone_bricks");
                    c.set(x, p + 4, z, "stone_brick_slab[type=bottom]");
                }
            }
        c.set(Dressrosa.ARENA_X, p, Dressrosa.ARENA_Z, "chiseled_stone_bricks");
        // The standing point on the centre block is p + 1, and center() is the core plus
        // FLOOR_OFFSET, so the core sits at p + 1 - 2 = p - 1, right under the floor.
        c.set(Dressrosa.ARENA_X, p + 1 - ArenaCoreBlockEntity.FLOOR_OFFSET, Dressrosa.ARENA_Z,
                ModWorld.ARENA_CORE.defaultBlockState());
    }

    /** The royal stair, 9 wide, from the arena's south gate down the plateau face to the avenue. */
    private static void royalStair(Canvas c, Dressrosa.Isle is) {
        // The top landing between the gate (the wall reaches z 23) and the first step.
        c.fill(-4, is.plat, 24, 4, is.plat, 26, "stone_bricks");
        // plat - city = 40 steps of one block, z 27 to 66, the last at city + 1 on the avenue's
        // first row.
        flight(c, 0, 26, 0, 1, 4, is.plat, is.plat - is.city, is.city);
        // Arches 4 high where the ring road and the street at z 48..52 pass under. Up to z = 60 the
        // stair is at least city + 7, so the deck stays solid above them.
        for (int z = 27; z <= 60; z++)
            if (is.street(-6, z) || is.street(6, z)) c.fill(-5, is.city + 1, z, 5, is.city + 4, z, Canvas.AIR);
    }

    /**
     * The colosseum: a sand floor, five tiers of seats and an outer wall 8 high, cut by a gate 3
     * wide on each side. Its ring street runs outside, to 24 out.
     */
    private static void colosseum(Canvas c, Dressrosa.Isle is) {
        int r = Dressrosa.COL_R, g = is.city;
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) {
                int d2 = dx * dx + dz * dz;
                if (d2 > r * r) continue;
                int x = Dressrosa.COL_X + dx, z = Dressrosa.COL_Z + dz, d = (int) Math.sqrt(d2);
                // Floor out to 12, tiers 1 to 5 high from 13 to 17, the wall at 18 and 19.
                int h = d >= r - 1 ? 8 : d >= r - 6 ? d - (r - 7) : 0;
                // Clears the street lamps the terrain put here.
                c.fill(x, g + 1, z, x, g + 9, z, Canvas.AIR);
                c.foundation(x, g, z, Canvas.s(h == 0 ? "sand" : "smooth_sandstone"), 8);
                if (h == 0) continue;
                c.fill(x, g + 1, z, x, g + h, z, h == 8 ? "cut_sandstone" : "smooth_sandstone");
                if (Math.abs(dx) <= 1 || Math.abs(dz) <= 1) c.fill(x, g + 1, z, x, g + 3, z, Canvas.AIR);
            }
    }

    /**
     * The flower field: grass sown in stripes 2 blocks wide, one flower each, over the flat city
     * inside FLOWER_R. The ring road is left alone.
     */
    private static void flowerField(Canvas c, Dressrosa.Isle is, int off) {
        int r = Dressrosa.FLOWER_R, g = is.city;
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) {
                int x = Dressrosa.FLOWER_X + dx, z = Dressrosa.FLOWER_Z + dz;
                if (dx * dx + dz * dz > r * r || !is.cityFlat(x, z) || is.ringRoad(x, z)) continue;
                c.set(x, g, z, "grass_block");
                // Clears the upper part of any street lamp.
                c.fill(x, g + 2, z, x, g + 3, z, Canvas.AIR);
                // x >> 1 floors below zero too, so every stripe is 2 wide.
                c.set(x, g + 1, z, FIELD[Math.floorMod((x >> 1) + off, FIELD.length)]);
            }
    }

    /**
     * The harbour landing: city - harb = 38 = 13 + 12 + 13 steps in three flights, west in an open
     * cut from the street at z -9..-5, east into the cliff from a landing standing in the cove,
     * and west again out onto the cove floor.
     */
    private static void harbourLanding(Canvas c, Dressrosa.Isle is) {
        int g = is.city, b = is.harb;
        flight(c, -50, -8, -1, 0, 1, g, 13, b);           // x -51..-63, z -9..-7
        landing(c, -66, -14, -64, -6, g - 13, b);
        flight(c, -64, -12, 1, 0, 1, g - 13, 12, b);      // x -63..-52, z -13..-11
        landing(c, -51, -18, -49, -10, g - 25, b);
        flight(c, -51, -16, -1, 0, 1, g - 25, 13, b);     // x -52..-64, z -17..-15
        landing(c, -70, -18, -65, -14, b, b);
    }

    private static void landing(Canvas c, int x0, int z0, int x1, int z1, int y, int base) {
        c.fill(x0, base, z0, x1, y, z1, "stone_bricks");
        c.fill(x0, y + 1, z0, x1, y + 3, z1, Canvas.AIR);
        c.set(x0, y + 1, z0, "lantern");
    }

    /**
     * A flight of n steps down from ground at height top: step j is a stair block at top + 1 - j,
     * j blocks from (x, z) along (dx, dz), half blocks wide either side, with a curb one block
     * higher beyond. Solid below down to base, open above up to top + 3.
     */
    private static void flight(Canvas c, int x, int z, int dx, int dz, int half, int top, int n, int base) {
        // A stair faces the way it climbs, so a flight going down to the west faces east.
        String step = "stone_brick_stairs[facing="
                + (dx < 0 ? "east" : dx > 0 ? "west" : dz > 0 ? "north" : "south") + "]";
        for (int j = 1; j <= n; j++)
            for (int w = -half - 1; w <= half + 1; w++) {
                // w runs across the flight: along z for a flight along x, along x for one along z.
                int sx = x + dx * j + dz * w, sz = z + dz * j + dx * w, y = top + 1 - j;
                if (Math.abs(w) > half) {
                    c.fill(sx, base, sz, sx, y + 1, sz, "stone_bricks");
                    continue;
                }
                // The lowest step is at base + 1 or above, so y - 1 never falls below base (fill
                // would sort the corners and fill upward).
                c.fill(sx, base, sz, sx, y - 1, sz, "stone_bricks");
                c.set(sx, y, sz, step);
                c.fill(sx, y + 1, sz, sx, top + 3, sz, Canvas.AIR);
            }
    }
}
