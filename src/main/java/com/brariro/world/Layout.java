package com.brariro.world;

import java.util.SplittableRandom;
import java.util.function.BiConsumer;

/** Lays out the town: landmarks, city blocks on the street grid and the harbour cove buildings. */
final class Layout {
    private Layout() {}

    /**
     * Elements are drawn in the order queued: landmarks first, then city lots, then cove lots.
     */
    static void build(Dressrosa.Isle is) {
        Landmarks.add(is);
        cityBlocks(is);
        coveBlocks(is);
    }

    // Free ground: where nothing else stands

    /** Ground safe for a building: flat city away from the coast edge, the palace slope
     *  and the landmark clearings. */
    static boolean buildable(Dressrosa.Isle is, int x, int z) {
        // Margins beyond cityFlat: d 0.76 stays inside the coast loop that starts at 0.77, and q
        // 1.24 stays outside the ring road that ends at 1.21.
        if (!is.cityFlat(x, z) || is.d(x, z) > 0.76 || is.q(x, z) < 1.24) return false;
        // Landmark clearings
        if (dist2(x, z, Dressrosa.COL_X, Dressrosa.COL_Z) < sq(25.0)) return false;
        if (dist2(x, z, Dressrosa.FLOWER_X, Dressrosa.FLOWER_Z) < sq(16.0)) return false;
        // Covers the southern avenue (|x| <= 13, z 66 to 87) and the ground north of it up to z =
        // 18.
        if (Math.abs(x) <= 14 && z >= 18 && z <= 88) return false;
        if (x >= -70 && x <= -48 && z >= -20 && z <= 0) return false;
        // Towers
        for (int[] t : Landmarks.TOWERS)
            if (Math.abs(x - t[0]) <= 5 && Math.abs(z - t[1]) <= 5) return false;
        return true;
    }

    private static boolean lotFree(Dressrosa.Isle is, int x0, int z0, int x1, int z1) {
        // Steps of (x1 - x0) / 3 blocks: a 14-wide lot is checked at offsets 0, 4, 8 and 12, and a
        // 7-wide quadrant at 0, 2, 4 and 6.
        for (int x = x0; x <= x1; x += Math.max(1, (x1 - x0) / 3))
            for (int z = z0; z <= z1; z += Math.max(1, (z1 - z0) / 3))
                if (!buildable(is, x, z)) return false;
        // The stepped sampling can miss the far edges, so check the corners too
        return buildable(is, x1, z1) && buildable(is, x1, z0) && buildable(is, x0, z1);
    }

    // Plain city

    private static void cityBlocks(Dressrosa.Isle is) {
        final int lot = Dressrosa.CELL - Dressrosa.STREET; // 14 building square
        for (int gx = -6; gx <= 6; gx++)
            for (int gz = -9; gz <= 3; gz++) {
                // Example: gx = 0, gz = 0 gives the lot x 3..16, z 72..85, between the streets at
                // x -2..2 and 17..21 and at z 67..71 and 86..90.
                int x0 = gx * Dressrosa.CELL + 3;
                int z0 = Dressrosa.STREET_Z0 + Dressrosa.STREET + gz * Dressrosa.CELL;
                int x1 = x0 + lot - 1, z1 = z0 + lot - 1;
                // Per-lot stream. The draws below must keep their order, or every lot's layout
                // changes.
                SplittableRandom r = is.rng(gx, gz, 101);

                // Lots that are not entirely buildable are handled quadrant by quadrant
                if (!lotFree(is, x0, z0, x1, z1)) {
                    partialLot(is, x0, z0, r);
                    continue;
                }

                double nearPalace = is.q((x0 + x1) / 2.0, (z0 + z1) / 2.0);
                // Lots whose centre has q below 1.8 get one more floor.
                int extra = nearPalace < 1.8 ? 1 : 0;
                // 10% park, 6% market, 34% one house, 32% two houses, 18% four houses.
                double roll = r.nextDouble();
                if (roll < 0.10) {
                    add(is, x0, z0, x1, z1, (c, i) -> Buildings.park(c, i, x0, z0, x1, z1));
                } else if (roll < 0.16) {
                    add(is, x0, z0, x1, z1, (c, i) -> Buildings.market(c, i, x0, z0, x1, z1));
                } else if (roll < 0.50) {
                    // Houses are inset one block from the lot edge on every side.
                    house(is, x0 + 1, z0 + 1, x1 - 1, z1 - 1, r, 2 + r.nextInt(3) + extra,
                            nearestStreetSide(gx, gz, r), true);
                } else if (roll < 0.82) {
                    // Two houses, the lot split along one axis
                    if (r.nextBoolean()) {
                        house(is, x0 + 1, z0 + 1, x1 - 1, z0 + 6, r, 2 + r.nextInt(3) + extra,
                                Buildings.Side.N, true);
                        house(is, x0 + 1, z0 + 7, x1 - 1, z1 - 1, r, 2 + r.nextInt(3) + extra,
                                Buildings.Side.S, true);
                    } else {
                        house(is, x0 + 1, z0 + 1, x0 + 6, z1 - 1, r, 2 + r.nextInt(3) + extra,
                                Buildings.Side.W, true);
                        house(is, x0 + 7, z0 + 1, x1 - 1, z1 - 1, r, 2 + r.nextInt(3) + extra,
                                Buildings.Side.E, true);
                    }
                } else {
                    // A little courtyard quartet
                    house(is, x0 + 1, z0 + 1, x0 + 6, z0 + 6, r, 2 + r.nextInt(3) + extra,
                            r.nextBoolean() ? Buildings.Side.N : Buildings.Side.W, false);
                    house(is, x0 + 7, z0 + 1, x1 - 1, z0 + 6, r, 2 + r.nextInt(3) + extra,
                            r.nextBoolean() ? Buildings.Side.N : Buildings.Side.E, false);
                    house(is, x0 + 1, z0 + 7, x0 + 6, z1 - 1, r, 2 + r.nextInt(3) + extra,
                            r.nextBoolean() ? Buildings.Side.S : Buildings.Side.W, false);
                    house(is, x0 + 7, z0 + 7, x1 - 1, z1 - 1, r, 2 + r.nextInt(3) + extra,
                            r.nextBoolean() ? Buildings.Side.S : Buildings.Side.E, false);
                }
                // Every fully free lot also gets a garden, queued after its buildings.
                add(is, x0, z0, x1, z1, (c, i) -> Buildings.garden(c, i, x0, z0, x1, z1));
            }
    }

    /** A lot that is not entirely buildable: each quadrant gets a small house if it fits,
     *  otherwise a garden if its ground is flat city clear of the palace slope. */
    private static void partialLot(Dressrosa.Isle is, int x0, int z0, SplittableRandom r) {
        for (int qx = 0; qx < 2; qx++)
            for (int qz = 0; qz < 2; qz++) {
                // Example: qx = 1, qz = 0 on the lot at x0 = 3, z0 = 72 gives the quadrant x
                // 10..16, z 72..78.
                int ax = x0 + qx * 7, az = z0 + qz * 7;
                int bx = ax + 6, bz = az + 6;
                // Doors face the outer edge of the lot
                Buildings.Side side = qz == 0 ? Buildings.Side.N : Buildings.Side.S;
                if (lotFree(is, ax, az, bx, bz)) {
                    // The house leaves the quadrant's first row and column free; it has 2 or 3
                    // floors.
                    house(is, ax + 1, az + 1, bx, bz, r, 2 + r.nextInt(2),
                            r.nextBoolean() ? side : qx == 0 ? Buildings.Side.W : Buildings.Side.E, false);
                    add(is, ax, az, bx, bz, (c, i) -> Buildings.garden(c, i, ax, az, bx, bz));
                    continue;
                }
                // No room for a house but flat ground: a garden with a palm, a fountain,
                // a cherry tree or a flower bed
                if (!is.cityFlat(ax + 3, az + 3) || !is.cityFlat(ax, az) || !is.cityFlat(bx, bz)
                        || is.q(ax + 3, az + 3) <= 1.25) continue;
                // The prop's spot must be buildable too, or it lands in a landmark clearing.
                if (!buildable(is, ax + 3, az + 3)) continue;
                // Drawn here, not inside the step: the step runs again for every chunk it overlaps
                // and must draw the same thing each time.
                long t = r.nextLong();
                // Kinds 0 to 2 (3 of 7) are palms 6 to 8 tall, 3 a fountain, 4 a cherry tree, and
                // 5 and 6 a flower bed.
                int kind = Math.floorMod(t, 7);
                // The rectangle is 2 blocks wider than the quadrant, so slices within 2 blocks of
                // it also run this step.
                add(is, ax - 2, az - 2, bx + 2, bz + 2, (c, i) -> {
                    Buildings.garden(c, i, ax, az, bx, bz);
                    if (kind <= 2) Buildings.palm(c, ax + 3, i.city + 1, az + 3,
                            6 + Math.floorMod(t >> 4, 3));
                    else if (kind == 3) Buildings.fountain(c, ax + 3, i.city, az + 3, 1);
                    else if (kind == 4)
                        Buildings.roundTree(c, ax + 3, i.city + 1, az + 3, "cherry_log[axis=y]",
                                "cherry_leaves[persistent=true]");
                    else Buildings.flowerBed(c, i, ax + 1, az + 1, bx - 1, bz - 1);
                });
            }
    }

    private static Buildings.Side nearestStreetSide(int gx, int gz, SplittableRandom r) {
        // Faces toward the grid's centre column or its centre row (gz = -3, the middle of -9..3),
        // whichever axis is farther off.
        if (Math.abs(gx) > Math.abs(gz + 3)) return gx > 0 ? Buildings.Side.W : Buildings.Side.E;
        return gz + 3 > 0 ? Buildings.Side.N : Buildings.Side.S;
    }

    // Harbour cove
    private static void coveBlocks(Dressrosa.Isle is) {
        // With the cove bounds this gives columns at x0 = -93 and -82 and rows at z0 = -15, -4, 7
        // and 18: eight 8 by 8 lots, 3 blocks apart.
        for (int x0 = Dressrosa.COVE_X0 + 3; x0 + 7 <= Dressrosa.COVE_X1 - 9; x0 += 11)
            for (int z0 = Dressrosa.COVE_Z0 + 3; z0 + 7 <= Dressrosa.COVE_Z1 - 3; z0 += 11) {
                SplittableRandom r = is.rng(x0, z0, 202);
                // Copies for the lambda, since the loop variables are not effectively final.
                int fx0 = x0, fz0 = z0;
                // Drawn before the warehouse roll, so both branches use the stream the same way.
                long ws = r.nextLong();
                // About a third of the lots are warehouses, the rest small houses
                if (r.nextDouble() < 0.35)
                    add(is, x0, z0, x0 + 7, z0 + 7,
                            (c, s) -> Buildings.warehouse(c, s, fx0, fz0, fx0 + 7, fz0 + 7, ws));
                else {
                    // The westernmost column faces west, the others north or south
                    Buildings.Side side = x0 < Dressrosa.COVE_X0 + 11 ? Buildings.Side.W
                            : r.nextBoolean() ? Buildings.Side.N : Buildings.Side.S;
                    // Only x0 = -93 is below COVE_X0 + 11, so only that column faces west. Cove
                    // houses stand on harbour level with 1 or 2 floors.
                    house(is, x0, z0, x0 + 7, z0 + 7, r, 1 + r.nextInt(2), side, false, is.harb);
                }
            }
    }

    // Shared

    private static void house(Dressrosa.Isle is, int x0, int z0, int x1, int z1, SplittableRandom r,
                              int floors, Buildings.Side side, boolean big) {
        // City houses stand on city level.
        house(is, x0, z0, x1, z1, r, floors, side, big, is.city);
    }

    private static void house(Dressrosa.Isle is, int x0, int z0, int x1, int z1, SplittableRandom r,
                              int floors, Buildings.Side side, boolean big, int ground) {
        // The seed is drawn at layout time, so every chunk slice draws an identical house.
        long s = r.nextLong();
        int f = Math.min(floors, 5);
        // The element rectangle is one block wider than the footprint on every side.
        add(is, x0 - 1, z0 - 1, x1 + 1, z1 + 1,
                (c, i) -> Buildings.house(c, i, x0, z0, x1, z1, ground, f, side, s));
    }

    /** Queue a drawing step covering the given rectangle. */
    static void add(Dressrosa.Isle is, int x0, int z0, int x1, int z1,
                    BiConsumer<Canvas, Dressrosa.Isle> draw) {
        // List order is draw order.
        is.elements.add(new Dressrosa.Element(x0, z0, x1, z1, draw));
    }

    static double dist2(double x, double z, double cx, double cz) {
        return (x - cx) * (x - cx) + (z - cz) * (z - cz);
    }

    static double sq(double v) {
        return v * v;
    }
}
