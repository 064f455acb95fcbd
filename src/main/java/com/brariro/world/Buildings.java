package com.brariro.world;

import java.util.SplittableRandom;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Residential, commercial and street-furniture structures for Dressrosa: houses and shops,
 * gardens, flower beds, parks, markets, harbour warehouses and small props.
 */
final class Buildings {

    /** Horizontal facing (the direction a building's door opens onto). */
    enum Side {
        /**
         * dx/dz are unit steps on the block grid, with north at -z. name is the value used in
         * facing block properties.
         */
        N(0, -1, "north"), S(0, 1, "south"), W(-1, 0, "west"), E(1, 0, "east");
        final int dx, dz;
        final String name;
        Side(int dx, int dz, String name) { this.dx = dx; this.dz = dz; this.name = name; }
        Side opposite() {
            return switch (this) { case N -> S; case S -> N; case W -> E; case E -> W; };
        }
    }

    // --- Mediterranean palettes --------------------------------------------------------

    /** {wall, trim} pairs. */
    private static final String[][] WALLS = {
            {"calcite", "smooth_sandstone"}, {"yellow_terracotta", "smooth_sandstone"},
            {"orange_terracotta", "calcite"}, {"pink_terracotta", "calcite"},
            {"white_terracotta", "smooth_sandstone"}, {"smooth_sandstone", "cut_sandstone"},
            {"white_concrete", "stone_bricks"}, {"light_blue_terracotta", "calcite"},
            {"yellow_concrete", "white_concrete"}, {"pink_concrete", "white_concrete"},
            {"orange_concrete", "white_concrete"}, {"red_terracotta", "smooth_sandstone"},
            {"lime_terracotta", "calcite"}, {"magenta_terracotta", "calcite"}
    };
    /** {roof stair, roof block} pairs. */
    private static final String[][] ROOFS = {
            {"smooth_red_sandstone_stairs", "smooth_red_sandstone"}, {"mangrove_stairs", "mangrove_planks"},
            {"brick_stairs", "bricks"}, {"acacia_stairs", "acacia_planks"},
            {"red_nether_brick_stairs", "red_nether_bricks"}, {"granite_stairs", "granite"},
            {"prismarine_stairs", "prismarine"},
            {"cherry_stairs", "cherry_planks"}, {"smooth_red_sandstone_stairs", "smooth_red_sandstone"}
    };
    private static final String[] FLOORS = {
            "spruce_planks", "oak_planks", "birch_planks", "dark_oak_planks", "acacia_planks"
    };
    private static final String[] DOORS = {
            "spruce_door", "oak_door", "dark_oak_door", "acacia_door", "birch_door", "cherry_door"
    };
    private static final String[] BEDS = {
            "red_bed", "pink_bed", "yellow_bed", "light_blue_bed", "white_bed", "orange_bed"
    };
    private static final String[] CARPETS = {
            "red_carpet", "pink_carpet", "yellow_carpet", "orange_carpet",
            "light_blue_carpet", "magenta_carpet"
    };
    private static final String[] POTS = {
            "potted_red_tulip", "potted_poppy", "potted_dandelion", "potted_azure_bluet",
            "potted_orange_tulip", "potted_pink_tulip", "potted_cornflower"
    };
    private static final String[] FLOWERS = {
            "poppy", "dandelion", "red_tulip", "orange_tulip", "pink_tulip",
            "azure_bluet", "oxeye_daisy", "allium", "cornflower"
    };
    /** Alternating stripe slab pairs for shopfront awnings. */
    private static final String[][] AWNINGS = {
            {"mangrove_slab", "smooth_quartz_slab"},
            {"bamboo_slab", "smooth_red_sandstone_slab"},
            {"cherry_slab", "smooth_quartz_slab"},
            {"prismarine_slab", "smooth_quartz_slab"},
    };

    /** Storey height. */
    static final int FH = 4;

    private Buildings() {}

    // ---- Houses & shops ------------------------------------------------------------------

    /**
     * Multi-storey house or shop with a per-building palette and roof shape, windows, a
     * doorway with a step, optional shopfront awning, optional upper-floor balconies and
     * optional cellar.
     */
    static void house(Canvas c, Dressrosa.Isle is, int x0, int z0, int x1, int z1, int g,
                      int floors, Side door, long seed) {
        // Every random pick below comes from r in a fixed order, and r is later shared with
        // flatRoof's seed draw and with furnish. Adding, removing or reordering a draw changes
        // every later choice for the same seed.
        SplittableRandom r = new SplittableRandom(seed);
        String[] pal = WALLS[r.nextInt(WALLS.length)];
        String[] roof = ROOFS[r.nextInt(ROOFS.length)];
        String floor = FLOORS[r.nextInt(FLOORS.length)];
        String doorMat = DOORS[r.nextInt(DOORS.length)];
        BlockState wall = Canvas.s(pal[0]);
        BlockState trim = Canvas.s(pal[1]);
        int w = x1 - x0 + 1;
        int d = z1 - z0 + 1;
        // Storeys start at g, g+4, and so on, so two floors give top = g+8, one above the last
        // wall row at g+7.
        int top = g + floors * FH;
        // Plans smaller than 6x6 never get a flat roof or a cellar.
        boolean roomy = w >= 6 && d >= 6;
        // Roof shape: flat, gable or hip. Only roomy plans can get a flat roof.
        int roofType = roomy ? r.nextInt(3) : 1 + r.nextInt(2); // 0 flat, 1 gable, 2 hip
        // Either side reaching 7 qualifies, whichever wall the door is on.
        boolean shop = (w >= 7 || d >= 7) && r.nextDouble() < 0.35;
        boolean cellar = roomy && r.nextDouble() < 0.22;
        boolean balconies = r.nextDouble() < 0.65;
        String[] awning = AWNINGS[r.nextInt(AWNINGS.length)];
        // Drawn up front so the loot seed doesn't depend on how many draws the roof and the
        // furnishing use.
        long chestSeed = r.nextLong();

        // Clear the space above the footprint.
        c.fill(x0, g + 1, z0, x1, top + 9, z1, Canvas.AIR);
        // Stone plinth under the footprint.
        c.fill(x0, g - 2, z0, x1, g, z1, Canvas.s("stone_bricks"));

        for (int f = 0; f < floors; f++) {
            int y = g + f * FH;
            // Upper floors are laid in trim across the whole footprint, so the rim shows outside
            // as a belt. The inner part is then overwritten with planks.
            if (f > 0) c.fill(x0, y, z0, x1, y, z1, trim); // storey floor / window-sill belt
            c.fill(x0 + 1, y, z0 + 1, x1 - 1, y, z1 - 1, Canvas.s(floor));
            // Walls with trim-coloured corner pillars.
            c.walls(x0, y + 1, z0, x1, y + 3, z1, wall);
            for (int[] k : new int[][]{{x0, z0}, {x1, z0}, {x0, z1}, {x1, z1}}) {
                c.fill(k[0], y + 1, k[1], k[0], y + 3, k[1], trim);
            }
            c.fill(x0 + 1, y + 1, z0 + 1, x1 - 1, y + 3, z1 - 1, Canvas.AIR); // headroom
            for (Side s : Side.values()) {
                windows(c, x0, z0, x1, z1, y, s, f == 0 && s == door, f == 0 && s == door && shop);
            }
            // Hangs from the storey floor above, or from the eaves band on the top storey.
            c.set((x0 + x1) / 2, y + 3, (z0 + z1) / 2, "lantern[hanging=true]");
            // Runs after the windows, so the balcony door replaces any pane in the door wall's
            // centre column. Balconies appear on upper floors only.
            if (f > 0 && balconies) {
                balcony(c, x0, z0, x1, z1, y, door);
            }
        }

        // Eaves band at the wall-top course.
        c.fill(x0, top, z0, x1, top, z1, trim);
        // Doorway (one wide, two tall) with a step outside; a striped awning instead of the
        // lintel on shopfronts.
        int[] dp = mid(x0, z0, x1, z1, door);
        c.set(dp[0], g + 1, dp[1], doorMat + "[facing=" + door.opposite().name
                + ",half=lower,hinge=left]");
        c.set(dp[0], g + 2, dp[1], doorMat + "[facing=" + door.opposite().name
                + ",half=upper,hinge=left]");
        // The step sits at ground level g, one block outside the wall.
        c.set(dp[0] + door.dx, g, dp[1] + door.dz, trim); // step one block out
        if (shop) {
            awning(c, x0, z0, x1, z1, g + 3, door, awning);
        } else {
            c.set(dp[0] + door.dx, g + 3, dp[1] + door.dz, slabTop(pal[1])); // lintel
        }

        switch (roofType) {
            case 0 -> flatRoof(c, x0, z0, x1, z1, top, trim, r.nextLong());
            case 1 -> gable(c, x0, z0, x1, z1, top, roof, wall);
            default -> hip(c, x0, z0, x1, z1, top, roof);
        }

        // Uses the same r, so the furnishing choices follow the roof draws. A flat roof (type 0)
        // also runs the ladder up onto the roof.
        furnish(c, x0, z0, x1, z1, g, floors, door, r, cellar, roofType == 0, chestSeed);
    }

    /**
     * The wall centre floors, so on even walls it is the lower middle column that windows() keeps
     * clear: x0=-5, x1=0 gives -3.
     */
    static int[] mid(int x0, int z0, int x1, int z1, Side s) {
        return switch (s) {
            case N -> new int[]{Math.floorDiv(x0 + x1, 2), z0};
            case S -> new int[]{Math.floorDiv(x0 + x1, 2), z1};
            case W -> new int[]{x0, Math.floorDiv(z0 + z1, 2)};
            case E -> new int[]{x1, Math.floorDiv(z0 + z1, 2)};
        };
    }

    /**
     * Any trim without its own case, including smooth_sandstone, falls back to a smooth sandstone
     * slab.
     */
    private static String slabTop(String full) {
        return switch (full) {
            case "calcite", "white_concrete" -> "smooth_quartz_slab[type=top]";
            case "stone_bricks" -> "stone_brick_slab[type=top]";
            case "cut_sandstone" -> "cut_sandstone_slab[type=top]";
            default -> "smooth_sandstone_slab[type=top]";
        };
    }

    /**
     * Windows: two-pane-tall openings at y+2..y+3 spaced symmetrically from the wall centre
     * (or, on a shopfront, a row of display panes at y+1..y+2 beside the door).
     */
    private static void windows(Canvas c, int x0, int z0, int x1, int z1, int y, Side s,
                                boolean front, boolean shop) {
        boolean alongX = s == Side.N || s == Side.S;
        int len = alongX ? x1 - x0 + 1 : z1 - z0 + 1;
        // Centre column, counted from the x0/z0 corner. On even walls it is the lower of the two
        // middle columns (len 8 gives 3).
        int doorI = (len - 1) / 2;
        String pane = alongX ? "glass_pane[east=true,west=true]" : "glass_pane[north=true,south=true]";
        // Columns 0 and len-1 are skipped because they hold the trim corner pillars.
        for (int i = 1; i <= len - 2; i++) {
            int x = alongX ? x0 + i : (s == Side.W ? x0 : x1);
            int z = alongX ? (s == Side.N ? z0 : z1) : z0 + i;
            if (front && i == doorI) continue; // leave the door column
            // Only the ground-floor door wall of a shop gets here. It gets panes in every inner
            // column except the door, one row lower than ordinary windows, under the awning at
            // g+3.
            if (shop) {
                if (Math.abs(i - doorI) >= 1 && i >= 1 && i <= len - 2) {
                    c.set(x, y + 1, z, pane); // display pair under the awning
                    c.set(x, y + 2, z, pane);
                }
                continue;
            }
            // k is twice the column's distance from the wall centre, which keeps it an integer on
            // even walls. Odd walls get panes where k%6 == 0 (the centre and every third column
            // out), even walls where k%6 == 3. For example, len 9 gives i = 1, 4, 7 and len 8
            // gives i = 2, 5.
            int k = Math.abs(2 * i - (len - 1)); // distance from centre, scaled
            // On the ground-floor door wall the columns beside the door stay blank too, so a front
            // of length 8 keeps only the pane at i = 5.
            if (k % 6 == (len % 2 == 1 ? 0 : 3) && !(front && Math.abs(i - doorI) <= 1)) {
                c.set(x, y + 2, z, pane);
                c.set(x, y + 3, z, pane);
            }
        }
    }

    /** Three-block balcony projecting over the street door: slabs, fence railing and a door. */
    private static void balcony(Canvas c, int x0, int z0, int x1, int z1, int y, Side s) {
        int[] m = mid(x0, z0, x1, z1, s);
        boolean alongX = s == Side.N || s == Side.S;
        // Three slabs at o = -1..1 sit one block outside the wall centre. Fence sides are set so
        // the three posts join into a single rail with open outer ends.
        for (int o = -1; o <= 1; o++) {
            int x = m[0] + (alongX ? o : s.dx);
            int z = m[1] + (alongX ? s.dz : o);
            c.set(x, y, z, "dark_oak_slab[type=top]");
            String fence = alongX
                    ? "dark_oak_fence[east=" + (o < 1) + ",west=" + (o > -1) + "]"
                    : "dark_oak_fence[north=" + (o > -1) + ",south=" + (o < 1) + "]";
            c.set(x, y + 1, z, fence);
        }
        c.set(m[0], y + 1, m[1], "spruce_door[facing=" + s.opposite().name
                + ",half=lower,hinge=left]");
        c.set(m[0], y + 2, m[1], "spruce_door[facing=" + s.opposite().name
                + ",half=upper,hinge=left]");
    }

    /** Striped slab awning over a shopfront, one block out from the facade along its length. */
    private static void awning(Canvas c, int x0, int z0, int x1, int z1, int y, Side s,
                               String[] colours) {
        boolean alongX = s == Side.N || s == Side.S;
        int len = alongX ? x1 - x0 + 1 : z1 - z0 + 1;
        for (int i = 0; i < len; i++) {
            // Runs the full facade length, corner columns included.
            int x = alongX ? x0 + i : (s == Side.W ? x0 - 1 : x1 + 1);
            int z = alongX ? (s == Side.N ? z0 - 1 : z1 + 1) : z0 + i;
            // i & 1 alternates the two colours, starting with colours[0] at the x0/z0 end.
            c.set(x, y, z, colours[i & 1] + "[type=top]");
        }
    }

    /** Flat roof: parapet band, scattered pots, and sometimes a leafy canopy on fence posts. */
    private static void flatRoof(Canvas c, int x0, int z0, int x1, int z1, int top,
                                 BlockState trim, long seed) {
        c.walls(x0, top + 1, z0, x1, top + 1, z1, trim); // low parapet lip all round
        SplittableRandom r = new SplittableRandom(seed);
        for (int n = 0; n < 3; n++) {
            // Picks an interior column. Math.max keeps the bound at least 1, since nextInt rejects
            // zero. For x0=0, x1=7 the bound is 6 and x falls in 1..6.
            int x = x0 + 1 + r.nextInt(Math.max(1, x1 - x0 - 1));
            int z = z0 + 1 + r.nextInt(Math.max(1, z1 - z0 - 1));
            // A skipped pick is not retried, so a roof can end up with fewer than three pots.
            if (x == x0 + 1 && z == z0 + 1) continue; // keep the ladder exit corner clear
            c.set(x, top + 1, z, Canvas.s(POTS[r.nextInt(POTS.length)]));
        }
        // Only on roofs spanning at least 5 each way, so the posts at x1-1/x1-3 and z1-1/z1-3 stay
        // inside the parapet.
        if (r.nextBoolean() && x1 - x0 >= 5 && z1 - z0 >= 5) {
            // Azalea-leaf canopy on four fence posts in one corner.
            for (int[] p : new int[][]{{x1 - 1, z1 - 1}, {x1 - 3, z1 - 1},
                    {x1 - 1, z1 - 3}, {x1 - 3, z1 - 3}}) {
                c.fill(p[0], top + 1, p[1], p[0], top + 2, p[1], Canvas.s("spruce_fence"));
            }
            c.fill(x1 - 3, top + 3, z1 - 3, x1 - 1, top + 3, z1 - 1,
                    Canvas.s("flowering_azalea_leaves[persistent=true]"));
        }
    }

    /**
     * Double-pitched (gable) roof. The ridge follows the longer axis; the gable end walls are
     * filled in under the slopes.
     */
    static void gable(Canvas c, int x0, int z0, int x1, int z1, int top, String[] roof,
                      BlockState wall) {
        // Ties go to the x axis.
        boolean ridgeX = (x1 - x0) >= (z1 - z0); // ridge runs along the longer axis
        // Each course moves both slopes one block inward and one block up, starting one block
        // outside the walls as an overhang.
        for (int i = 0; ; i++) {
            int y = top + 1 + i;
            if (ridgeX) {
                int zn = z0 - 1 + i, zs = z1 + 1 - i;
                if (zn > zs) return;
                for (int x = x0 - 1; x <= x1 + 1; x++) {
                    // On an odd span the slopes meet on a single row, capped with full roof
                    // blocks. For z0=0, z1=4 the stairs sit at z -1/5, 0/4 and 1/3, and the ridge
                    // at z=2 on the fourth course.
                    if (zn == zs) {
                        c.set(x, y, zn, roof[1]);
                    } else {
                        c.set(x, y, zn, roof[0] + "[facing=south]");
                        c.set(x, y, zs, roof[0] + "[facing=north]");
                    }
                }
                // On an even span the course ends with two stair rows back to back, with no gable
                // fill between them.
                if (zn == zs || zn + 1 == zs) return;
                // Gable fill sits on the end walls x0/x1, not on the overhang, between the two
                // slopes.
                c.fill(x0, y, zn + 1, x0, y, zs - 1, wall); // gable ends between the slopes
                c.fill(x1, y, zn + 1, x1, y, zs - 1, wall);
            } else {
                int xw = x0 - 1 + i, xe = x1 + 1 - i;
                if (xw > xe) return;
                for (int z = z0 - 1; z <= z1 + 1; z++) {
                    if (xw == xe) {
                        c.set(xw, y, z, roof[1]);
                    } else {
                        c.set(xw, y, z, roof[0] + "[facing=east]");
                        c.set(xe, y, z, roof[0] + "[facing=west]");
                    }
                }
                if (xw == xe || xw + 1 == xe) return;
                c.fill(xw + 1, y, z0, xe - 1, y, z0, wall); // gable end walls at the z0 / z1 rows
                c.fill(xw + 1, y, z1, xe - 1, y, z1, wall);
            }
        }
    }

    /**
     * Hip roof: every course insets by one on all four sides until the slopes meet, then the
     * remaining strip is capped with the roof block.
     */
    static void hip(Canvas c, int x0, int z0, int x1, int z1, int top, String[] roof) {
        // Once either axis is one or two blocks wide, the rest of the course is filled flat. For x
        // 0..6 and z 0..4, course 3 spans x 2..4 at z 2 and becomes a three-block ridge.
        for (int i = 0; ; i++) {
            int ax = x0 - 1 + i, bx = x1 + 1 - i, az = z0 - 1 + i, bz = z1 + 1 - i;
            int y = top + 1 + i;
            if (ax > bx || az > bz) return;
            if (ax == bx || az == bz || ax + 1 == bx || az + 1 == bz) {
                c.fill(ax, y, az, bx, y, bz, Canvas.s(roof[1])); // ridge (line or flat top)
                return;
            }
            for (int x = ax; x <= bx; x++) {
                c.set(x, y, az, roof[0] + "[facing=south]");
                c.set(x, y, bz, roof[0] + "[facing=north]");
            }
            for (int z = az + 1; z <= bz - 1; z++) {
                c.set(ax, y, z, roof[0] + "[facing=east]");
                c.set(bx, y, z, roof[0] + "[facing=west]");
            }
            // Corners are set last so the outer-corner stairs replace the straight stairs laid
            // along the edges.
            c.set(ax, y, az, roof[0] + "[facing=south,shape=outer_left]");
            c.set(bx, y, az, roof[0] + "[facing=south,shape=outer_right]");
            c.set(ax, y, bz, roof[0] + "[facing=north,shape=outer_right]");
            c.set(bx, y, bz, roof[0] + "[facing=north,shape=outer_left]");
        }
    }

    /** Internal furnishing: ladder, carpets, storage, beds and benches per storey, cellar. */
    private static void furnish(Canvas c, int x0, int z0, int x1, int z1, int g, int floors,
                                Side door, SplittableRandom r, boolean cellar, boolean roofAccess,
                                long chestSeed) {
        int ix0 = x0 + 1, iz0 = z0 + 1, ix1 = x1 - 1, iz1 = z1 - 1; // interior bounds
        // Ladder shaft in the (ix0, iz0) corner up through every storey (and onto the roof
        // when the roof is flat).
        int ladderTop = g + (floors - 1) * FH + (roofAccess ? FH : 0);
        // facing=east hangs the ladder on the x0 wall. The storey floor blocks in this column are
        // replaced, so the shaft stays open.
        for (int y = g + 1; y <= ladderTop; y++) c.set(ix0, y, iz0, "ladder[facing=east]");

        for (int f = 0; f < floors; f++) {
            int y = g + f * FH + 1; // first interior air block
            String carpet = CARPETS[r.nextInt(CARPETS.length)];
            int cx = (ix0 + ix1) / 2, cz = (iz0 + iz1) / 2;
            // A 2x2 carpet at the room centre. min clips it to one row or column at the interior
            // edge.
            c.fill(cx, y, cz, Math.min(cx + 1, ix1), y, Math.min(cz + 1, iz1), Canvas.s(carpet));
            if (f == 0) {
                // Ground floor: workstation, chest or furnace, and a bookshelf with a pot
                // when there is no cellar hatch in that corner.
                c.set(ix1, y, iz0, r.nextBoolean() ? "crafting_table" : "barrel[facing=up]");
                if (r.nextDouble() < 0.45) {
                    c.chest(ix1, y, iz1, "west", Dressrosa.loot("dressrosa_house"), chestSeed);
                } else {
                    c.set(ix1, y, iz1, r.nextBoolean() ? "furnace[facing=west]" : "smoker[facing=west]");
                }
                // The (ix0, iz1) corner holds the cellar trapdoor, so the bookshelf is skipped
                // when there is a cellar. It also needs an interior at least four wide.
                if (!cellar && ix1 - ix0 >= 3) {
                    c.set(ix0, y, iz1, "bookshelf");
                    c.set(ix0, y + 1, iz1, Canvas.s(POTS[r.nextInt(POTS.length)]));
                }
            } else {
                // Upper floors: bed in the (ix1, iz1) corner, bookshelf or barrel opposite,
                // and a stair bench when the room is wide enough.
                String bed = BEDS[r.nextInt(BEDS.length)];
                // The bed uses iz1 and iz1-1, so it stays off the z0 wall only when the interior
                // is at least two deep.
                c.set(ix1, y, iz1, bed + "[facing=south,part=head]");
                c.set(ix1, y, iz1 - 1, bed + "[facing=south,part=foot]");
                c.set(ix0, y, iz1, r.nextBoolean() ? "bookshelf" : "barrel[facing=up]");
                if (ix1 - ix0 >= 3) c.set(ix1, y, iz0, "spruce_stairs[facing=east]");
            }
        }

        if (cellar) {
            // Trapdoor in the ground floor at (ix0, iz1) over a cellar room; ladder down the
            // same column; chest, lantern and barrel inside.
            c.set(ix0, g, iz1, "spruce_trapdoor[facing=north,half=top,open=false]");
            c.fill(ix0, g - 4, iz0, ix1, g - 4, iz1, Canvas.s("stone_bricks"));
            // Carved after the plinth was laid, so the cellar cuts through it. The cellar floor is
            // at g-4 and the room spans g-3..g-1.
            c.fill(ix0, g - 3, iz0, ix1, g - 1, iz1, Canvas.AIR);
            for (int y = g - 3; y <= g - 1; y++) c.set(ix0, y, iz1, "ladder[facing=east]");
            // XOR with a fixed constant gives the cellar chest a seed different from the
            // ground-floor chest.
            c.chest(ix1, g - 3, iz0, "west", Dressrosa.loot("dressrosa_cellar"), chestSeed ^ 0x5ec2e7L);
            c.set(ix1, g - 3, iz1, "lantern");
            c.set(ix0, g - 3, iz0, "barrel[facing=up]");
        }
    }

    // ---- Street furniture ----------------------------------------------------------------

    /** Scatter flowers and short grass over turfed ground inside a frame, deterministic. */
    static void garden(Canvas c, Dressrosa.Isle is, int x0, int z0, int x1, int z1) {
        int g = is.city;
        // Clipped to the canvas bounds, so frames reaching past the canvas are handled.
        for (int x = Math.max(x0, c.minX()); x <= Math.min(x1, c.maxX()); x++) {
            for (int z = Math.max(z0, c.minZ()); z <= Math.min(z1, c.maxZ()); z++) {
                // Only bare grass with air above is planted. Paths, water, trunks and anything
                // already placed are left alone.
                if (!c.get(x, g, z).is(Blocks.GRASS_BLOCK) || !c.get(x, g + 1, z).isAir()) continue;
                // Hashing (seed, x, z) makes each cell's choice independent of call order.
                double u = Dressrosa.unit(Dressrosa.hash(is.seed, x, z, 31));
                // About 22% of cells get flowers, 14% short grass and 4% azalea. Since u < 0.22,
                // u*1000 stays under 220 before the modulo.
                if (u < 0.22) {
                    c.set(x, g + 1, z, FLOWERS[(int) (u * 1000) % FLOWERS.length]);
                } else if (u < 0.36) {
                    c.set(x, g + 1, z, "short_grass");
                } else if (u < 0.40) {
                    c.set(x, g + 1, z, "flowering_azalea");
                }
            }
        }
    }

    /** Raised flower bed: a slab-rimmed grass box planted with flowers and a bench beside it. */
    static void flowerBed(Canvas c, Dressrosa.Isle is, int x0, int z0, int x1, int z1) {
        int g = is.city;
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                boolean rim = x == x0 || x == x1 || z == z0 || z == z1;
                c.set(x, g + 1, z, rim ? "stone_brick_slab[type=bottom]" : "grass_block");
                if (rim) continue;
                // floorMod keeps the index non-negative for negative coordinates.
                c.set(x, g + 2, z, FLOWERS[Math.floorMod(x * 7 + z * 3, FLOWERS.length)]);
            }
        }
        // Bench just past the z1 rim, centred.
        int bx = (x0 + x1) / 2;
        c.set(bx, g + 1, z1 + 1, "spruce_stairs[facing=south]");
    }

    /**
     * The plaza park: a cross of gravel paths meeting at a fountain, four trees (palm, cherry
     * or oak) in the quarters, two benches and scattered flowers.
     */
    static void park(Canvas c, Dressrosa.Isle is, int x0, int z0, int x1, int z1) {
        int g = is.city;
        SplittableRandom r = is.rng(x0, z0, 41);
        int cx = (x0 + x1) / 2, cz = (z0 + z1) / 2;
        // Gravel cross-paths.
        c.fill(cx, g, z0, cx, g, z1, Canvas.s("gravel"));
        c.fill(x0, g, cz, x1, g, cz, Canvas.s("gravel"));
        // Central fountain with a lit quartz column.
        fountain(c, cx, g, cz, 1);
        // Trees in the quarter corners.
        int[][] spots = {{x0 + 2, z0 + 2}, {x1 - 2, z0 + 2}, {x0 + 2, z1 - 2}, {x1 - 2, z1 - 2}};
        for (int[] s : spots) {
            long t = r.nextLong();
            // floorMod keeps the choice in 0..2 for negative longs. Bits 8 and up of the same draw
            // give palm heights 6..8.
            switch (Math.floorMod(t, 3)) {
                case 0 -> palm(c, s[0], g + 1, s[1], 6 + Math.floorMod(t >> 8, 3));
                case 1 -> roundTree(c, s[0], g + 1, s[1], "cherry_log[axis=y]", "cherry_leaves[persistent=true]");
                default -> roundTree(c, s[0], g + 1, s[1], "oak_log[axis=y]", "oak_leaves[persistent=true]");
            }
        }
        // Two benches diagonally around the fountain.
        c.set(cx - 2, g + 1, cz - 2, "oak_stairs[facing=south]");
        c.set(cx + 2, g + 1, cz + 2, "oak_stairs[facing=north]");
        // Runs last, so flowers land only on grass the paths, fountain, trees and benches left
        // untouched.
        garden(c, is, x0, z0, x1, z1);
    }

    /**
     * Market square: wool canopies on spruce-post corner frames over a grid of stalls with
     * barrels, composters, produce and hay, plus a villager.
     */
    static void market(Canvas c, Dressrosa.Isle is, int x0, int z0, int x1, int z1) {
        int g = is.city;
        SplittableRandom r = is.rng(x0, z0, 43);
        c.fill(x0 + 1, g, z0 + 1, x1 - 1, g, z1 - 1, Canvas.s("smooth_sandstone"));
        String[] wools = {"red_wool", "yellow_wool", "orange_wool", "pink_wool",
                "light_blue_wool", "lime_wool", "white_wool"};
        // Stall frames are 3x3, pitched 4 along x and 5 along z, and kept inside the paving. For
        // x0=0, x1=12, sx is 2 and 6.
        for (int sx = x0 + 2; sx + 2 <= x1 - 1; sx += 4) {
            for (int sz = z0 + 2; sz + 2 <= z1 - 1; sz += 5) {
                String w = wools[r.nextInt(wools.length)];
                for (int[] p : new int[][]{{sx, sz}, {sx + 2, sz}, {sx, sz + 2}, {sx + 2, sz + 2}}) {
                    c.fill(p[0], g + 1, p[1], p[0], g + 2, p[1], Canvas.s("spruce_fence"));
                }
                c.fill(sx, g + 3, sz, sx + 2, g + 3, sz + 2, Canvas.s(w));
                // Stall contents along the middle strip: barrel/composter, hay or nothing, produce.
                c.set(sx + 1, g + 1, sz, r.nextBoolean() ? "barrel[facing=up]" : "composter");
                c.set(sx + 1, g + 1, sz + 2, r.nextBoolean() ? "melon" : "pumpkin");
                c.set(sx + 1, g + 1, sz + 1, r.nextBoolean() ? "hay_block" : "air");
            }
        }
        // The +0.5 and +1.5 offsets put the villager at block centres, one row in from the z0
        // edge.
        c.spawn(EntityTypes.VILLAGER, (x0 + x1) / 2 + 0.5, g + 1, z0 + 1.5, 180f);
    }

    // ---- Harbour warehouse ---------------------------------------------------------------

    /**
     * A harbour storehouse: log-pillared shell with open dock doors, plank or stripped-log
     * walls, a gabled roof and barrels, crates and hay inside.
     */
    static void warehouse(Canvas c, Dressrosa.Isle is, int x0, int z0, int x1, int z1, long seed) {
        SplittableRandom r = new SplittableRandom(seed);
        int g = is.harb;
        int top = g + 6;
        c.fill(x0, g + 1, z0, x1, top + 6, z1, Canvas.AIR);
        c.fill(x0, g, z0, x1, g, z1, Canvas.s("spruce_planks")); // plank floor
        c.walls(x0, g + 1, z0, x1, top, z1, Canvas.s(r.nextBoolean() ? "spruce_planks" : "stripped_spruce_log[axis=y]"));
        for (int[] k : new int[][]{{x0, z0}, {x1, z0}, {x0, z1}, {x1, z1}}) {
            c.fill(k[0], g + 1, k[1], k[0], top, k[1], Canvas.s("spruce_log[axis=y]"));
        }
        // Open dock doors: a wide one on the west wall, a small one on the east wall.
        c.fill(x0, g + 1, z0 + 3, x0, g + 4, z1 - 3, Canvas.AIR); // west dock doors
        // The east door is a single column, two blocks tall, at the z midpoint.
        c.fill(x1, g + 1, (z0 + z1) / 2, x1, g + 2, (z0 + z1) / 2, Canvas.AIR);
        // Ceiling under the gable roof.
        c.fill(x0 + 1, top, z0 + 1, x1 - 1, top, z1 - 1, Canvas.s("spruce_planks"));
        gable(c, x0, z0, x1, z1, top, new String[]{"dark_oak_stairs", "dark_oak_planks"}, Canvas.s("spruce_planks"));
        // Crates inside, keeping the west dock doorway clear.
        for (int i = 0; i < 6; i++) {
            // Needs x1-x0 and z1-z0 of at least 2, since nextInt rejects a bound below 1.
            int x = x0 + 1 + r.nextInt(x1 - x0 - 1), z = z0 + 1 + r.nextInt(z1 - z0 - 1);
            // Keeps the row inside the west doorway clear. A skipped tile is not redrawn, so fewer
            // than six props can appear.
            if (z >= z0 + 3 && z <= z1 - 3 && x == x0 + 1) continue;
            if (r.nextInt(3) == 0) {
                c.barrel(x, g + 1, z, Dressrosa.loot("harbour_crate"), r.nextLong());
            } else {
                c.set(x, g + 1, z, r.nextBoolean() ? "barrel[facing=up]" : "hay_block");
            }
        }
        c.set((x0 + x1) / 2, top - 1, (z0 + z1) / 2, "lantern[hanging=true]");
    }

    // ---- Props ---------------------------------------------------------------------------

    /** Stone fountain: a (2r+1)^2 water basin inside a chiselled rim, with a quartz column. */
    static void fountain(Canvas c, int x, int g, int z, int r) {
        for (int dx = -r - 1; dx <= r + 1; dx++) {
            for (int dz = -r - 1; dz <= r + 1; dz++) {
                // The rim is the ring at distance r+1, so r=1 gives a 5x5 footprint around 3x3
                // water.
                boolean rim = Math.abs(dx) == r + 1 || Math.abs(dz) == r + 1;
                c.set(x + dx, g, z + dz, rim ? "chiseled_stone_bricks" : "stone_bricks");
                c.set(x + dx, g + 1, z + dz, rim ? "stone_brick_slab[type=bottom]" : "water");
            }
        }
        // The column replaces the centre water block.
        c.fill(x, g + 1, z, x, g + 2, z, Canvas.s("chiseled_quartz_block"));
        c.set(x, g + 3, z, "lantern");
    }

    /** Palm: one-block jungle trunk leaning in its last two blocks, with a star of fronds. */
    static void palm(Canvas c, int x, int y, int z, int h) {
        BlockState log = Canvas.s("jungle_log[axis=y]");
        BlockState leaf = Canvas.s("jungle_leaves[persistent=true]");
        // The last two trunk blocks shift one step along +x. With h=6 that is i = 4 and 5.
        for (int i = 0; i < h; i++) c.set(x + (i > h - 3 ? 1 : 0), y + i, z, log); // lean in last two
        int tx = x + 1, ty = y + h;
        c.set(tx, ty, z, leaf);
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, -1}, {1, -1}, {-1, 1}};
        for (int[] d : dirs) {
            // Straight fronds are 3 long and diagonal ones 2. The last block of each drops one to
            // droop.
            int len = (d[0] != 0 && d[1] != 0) ? 2 : 3;
            for (int s = 1; s <= len; s++) {
                c.set(tx + d[0] * s, ty - (s == len ? 1 : 0), z + d[1] * s, leaf);
            }
        }
    }

    /** Round-crown broadleaf (oak/cherry): rounded leaf crown on a five-block trunk. */
    static void roundTree(Canvas c, int x, int y, int z, String log, String leaves) {
        BlockState l = Canvas.s(leaves);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = 3; dy <= 6; dy++) {
                    // A rough sphere of squared radius 5 centred four blocks up. At dy=6 it leaves
                    // a five-block plus.
                    int rr = dx * dx + dz * dz + (dy - 4) * (dy - 4);
                    if (rr <= 5 && !(Math.abs(dx) == 2 && Math.abs(dz) == 2)) {
                        c.set(x + dx, y + dy, z + dz, l);
                    }
                }
            }
        }
        // Placed after the crown, so logs replace the leaves in the trunk column up to y+4.
        c.fill(x, y, z, x, y + 4, z, Canvas.s(log));
    }
}
