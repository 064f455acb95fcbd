package com.brariro.world;

import com.brariro.BrariRo;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.vault.VaultBlockEntity;
import net.minecraft.world.level.block.entity.vault.VaultConfig;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The vault rooms: three standalone themed Tuff chambers, each holding a vault opened with a Trial Key,
 * a loot chest and a ladder shaft up to the surface.
 */
final class Vaults {

    /** Which themed vault this is — loot, accent trim, decor, and its chest loot. */
    enum Kind {
        /**
         * The ordinal feeds the chest seed, so reordering these constants changes every room's
         * chest roll.
         */
        ENMA("vault/enma", "amethyst_block", "purple_candle", "colosseum_vault"),
        KABUTO("vault/kabuto", "target", "orange_candle", "dressrosa_cellar"),
        BISENTO("vault/bisento", "gold_block", "white_candle", "dressrosa_cellar");

        final String loot;
        final String accent;
        final String candle;
        final String chest;

        Kind(String loot, String accent, String candle, String chest) {
            this.loot = loot;
            this.accent = accent;
            this.candle = candle;
            this.chest = chest;
        }
    }

    /** Vault centres — one room each. */
    static final int[] ENMA_AT = {Dressrosa.COL_X, Dressrosa.COL_Z};
    static final int[] KABUTO_AT = {-100, -27};
    static final int[] BISENTO_AT = {Dressrosa.FLOWER_X, Dressrosa.FLOWER_Z};

    private Vaults() {
    }

    static void add(Dressrosa.Isle is) {
        // The ±6 claim covers the room's ±5 shell with one block to spare.
        Layout.add(is, ENMA_AT[0] - 6, ENMA_AT[1] - 6, ENMA_AT[0] + 6, ENMA_AT[1] + 6,
                (c, i) -> room(c, i, Kind.ENMA, ENMA_AT[0], i.city - 13, ENMA_AT[1], i.city));
        // Below sea level, with the shaft rising to just above the surface.
        Layout.add(is, KABUTO_AT[0] - 6, KABUTO_AT[1] - 6, KABUTO_AT[0] + 6, KABUTO_AT[1] + 6,
                (c, i) -> room(c, i, Kind.KABUTO, KABUTO_AT[0], i.sea - 9, KABUTO_AT[1], i.sea + 1));
        Layout.add(is, BISENTO_AT[0] - 6, BISENTO_AT[1] - 6, BISENTO_AT[0] + 6, BISENTO_AT[1] + 6,
                (c, i) -> room(c, i, Kind.BISENTO, BISENTO_AT[0], i.city - 15, BISENTO_AT[1], i.city));
    }

    /** A lid-down Tuff room: shell, checked floor, a chiselled pillar at each corner, one vault, one chest. */
    static void room(Canvas c, Dressrosa.Isle is, Kind kind, int cx, int v, int cz, int top) {
        BlockState shell = Canvas.s("tuff_bricks");
        // The shell spans v-1 to v+6 and the air v+1 to v+5, leaving floor row v to be retiled
        // below.
        c.fill(cx - 5, v - 1, cz - 5, cx + 5, v + 6, cz + 5, shell);
        c.fill(cx - 4, v + 1, cz - 4, cx + 4, v + 5, cz + 4, Canvas.AIR);
        // Checked floor, like the real trial chambers, so the theme reads as one family.
        for (int x = cx - 4; x <= cx + 4; x++) {
            for (int z = cz - 4; z <= cz + 4; z++) {
                c.set(x, v, z, ((x + z) & 1) == 0 ? "polished_tuff" : "chiseled_tuff");
            }
        }
        // A waxed copper rug in front of the vault.
        c.fill(cx - 1, v, cz - 4, cx + 1, v, cz - 2, Canvas.s("waxed_copper_block"));
        // One chiselled pillar at each inner corner, each with a light, plus one in the ceiling.
        for (int[] corner : new int[][]{{-4, -4}, {4, -4}, {-4, 4}, {4, 4}}) {
            c.fill(cx + corner[0], v + 1, cz + corner[1], cx + corner[0], v + 5, cz + corner[1], Canvas.s("chiseled_tuff_bricks"));
            c.set(cx + corner[0], v + 4, cz + corner[1], "waxed_copper_bulb[lit=true]");
        }
        c.set(cx, v + 5, cz, "waxed_copper_bulb[lit=true]");

        // The vault faces south, into the room; placed inactive and not ominous.
        c.set(cx, v + 1, cz - 3, "vault[facing=south,vault_state=inactive,ominous=false]");
        BlockEntity be = c.blockEntity(cx, v + 1, cz - 3);
        // Only a real vault entity gets this config; otherwise the block keeps whatever the entity
        // defaults to.
        if (be instanceof VaultBlockEntity vault) {
            // Deactivation is wider than activation, so a player near the edge does not toggle the
            // vault on and off.
            vault.setConfig(new VaultConfig(
                    Canvas.loot(BrariRo.id(kind.loot)),
                    4.0,   // activation range
                    4.5,   // deactivation range
                    new ItemStack(Items.TRIAL_KEY),
                    Optional.empty()
            ));
            vault.setChanged();
        }

        // The accents and candles flank the vault against the back wall at cz - 4.
        c.set(cx - 2, v + 1, cz - 4, kind.accent);
        c.set(cx + 2, v + 1, cz - 4, kind.accent);
        c.set(cx - 2, v + 2, cz - 4, kind.candle + "[candles=3,lit=true]");
        c.set(cx + 2, v + 2, cz - 4, kind.candle + "[candles=3,lit=true]");
        c.set(cx + 3, v + 1, cz - 1, "decorated_pot");

        // The room's chest, its roll seeded per kind and world seed.
        c.chest(cx - 3, v + 1, cz - 1, "east", Dressrosa.loot(kind.chest), is.seed ^ (kind.ordinal() * 0x9E37L));

        // A banner scene on the back wall, each room its own image.
        backWall(c, kind, cx, v, cz - 5);

        // The walk in: a ladder rising from the room up to a trapdoor at the top.
        for (int y = v + 1; y < top; y++) {
            // Above the room, wall the shaft in on the remaining sides.
            if (y > v + 5) {
                c.set(cx - 1, y, cz + 3, shell);
                c.set(cx + 1, y, cz + 3, shell);
                c.set(cx, y, cz + 2, shell);
            }
            // The ladder faces north, so it needs this backing block on its south side, even
            // inside the room.
            c.set(cx, y, cz + 4, shell);
            // At v + 6 this replaces the ceiling block, which is what opens the shaft. If top ≤ v
            // + 1 the loop places nothing.
            c.set(cx, y, cz + 3, "ladder[facing=north]");
        }
        // The trapdoor sits CLOSED over the shaft: a gate to lift, not a hole to step through.
        c.set(cx, top, cz + 3, "spruce_trapdoor[facing=south,half=top,open=false]");
        // Clears whatever terrain sits above the trapdoor so it can be reached and lifted.
        c.set(cx, top + 1, cz + 3, Canvas.AIR);
    }

    /**
     * z is the north shell wall, so these blocks replace shell bricks in that wall.
     */
    private static void backWall(Canvas c, Kind kind, int cx, int v, int z) {
        switch (kind) {
            case ENMA -> {
                // Red concrete frame with a black band on top around a crying obsidian.
                for (int x : new int[]{cx - 2, cx + 2}) {
                    c.fill(x, v + 1, z, x, v + 4, z, Canvas.s("red_concrete"));
                }
                c.fill(cx - 3, v + 4, z, cx + 3, v + 4, z, Canvas.s("red_concrete"));
                c.fill(cx - 3, v + 5, z, cx + 3, v + 5, z, Canvas.s("black_concrete"));
                c.set(cx, v + 3, z, "crying_obsidian");
            }
            case KABUTO -> {
                // A forked shape of stripped logs with brown wool between the tips.
                c.fill(cx, v + 1, z, cx, v + 3, z, Canvas.s("stripped_oak_log[axis=y]"));
                c.set(cx - 1, v + 4, z, "stripped_oak_log[axis=y]");
                c.set(cx + 1, v + 4, z, "stripped_oak_log[axis=y]");
                c.set(cx - 2, v + 5, z, "stripped_oak_log[axis=y]");
                c.set(cx + 2, v + 5, z, "stripped_oak_log[axis=y]");
                c.fill(cx - 1, v + 5, z, cx + 1, v + 5, z, Canvas.s("brown_wool"));
            }
            case BISENTO -> {
                // A white and black wool pattern, top row first.
                String[] spear = {
                        "BWWWB",
                        "WBWBW",
                        "WWWWW",
                        "BWWWB",
                        "WBBBW",
                };
                for (int row = 0; row < spear.length; row++) {
                    for (int col = 0; col < 5; col++) {
                        // Rows run from v + 5 down to v + 1; any character other than 'W' gives
                        // black wool.
                        c.set(cx - 2 + col, v + 5 - row, z, spear[row].charAt(col) == 'W' ? "white_wool" : "black_wool");
                    }
                }
            }
        }
    }
}
