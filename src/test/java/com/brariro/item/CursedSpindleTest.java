/*
 * Checks how the spawn egg and the Cursed Spindle place a String Tyrant, using Game commands and
 * the action-bar keys gathered in overlayKeys. atLoom builds the shared scene: a loom two blocks
 * south, three spindles, and a view pitched down toward the loom. The refusal test changes one
 * condition at a time, and each refusal adds one key, so its assertions index the keys by order.
 * The arena core test alternates game modes across a summon, a kill and a rematch.
 */
package com.brariro.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brariro.BrariRo;
import com.brariro.Game;
import com.brariro.ModSounds;
import com.brariro.entity.BrariRoEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Jobs 2, 3 and 4: the spawn egg, and the Cursed Spindle on a loom or near an arena core. */
class CursedSpindleTest {
    /** A player at the origin looking at a loom two blocks ahead (south), spindles in hand. */
    private static Game atLoom() {
        // Pitch 35 aims at the loom; tests that need the block below instead use pitch 90.
        return new Game().run("setblock 0 64 2 minecraft:loom", "give string_tyrant:cursed_spindle 3", "tp 0.5 64 0.5 0 35");
    }

    @Test
    void spawnEggSpawnsATyrantOnTheBlock() {
        // Pitch 90 looks straight down, so the egg targets the block under the player; the boss
        // appears at 0 64 0 and the single egg is used up.
        Game g = new Game().run("give string_tyrant:string_tyrant_spawn_egg", "tp 0.5 64 0.5 0 90", "use");
        List<BrariRoEntity> bosses = g.all(BrariRoEntity.class);
        assertEquals(1, bosses.size());
        assertEquals(new BlockPos(0, 64, 0), bosses.get(0).blockPosition());
        assertTrue(g.player.getMainHandItem().isEmpty());
    }

    @Test
    void spindleOnALoomSummonsTheTyrant() {
        Game g = atLoom().run("use");
        BrariRoEntity boss = g.all(BrariRoEntity.class).get(0);
        // The boss stands where the loom was, the loom becomes air, and one of the three spindles
        // is spent.
        assertEquals(new BlockPos(0, 64, 2), boss.blockPosition());
        assertTrue(g.level.getBlockState(new BlockPos(0, 64, 2)).isAir(), "the loom is used up");
        assertEquals(2, g.player.getMainHandItem().getCount());
        // Yaw 180 faces north, back toward the player, who stands north of the loom.
        assertEquals(180f, boss.getYRot(), "faces the player");
        assertTrue(boss.isSummoning());
        assertTrue(g.player.soundsHeard.contains(ModSounds.SUMMON));
    }

    @Test
    void spindleRefusals() {
        // Peaceful is refused first; back on normal difficulty, stone three blocks above the loom
        // gives no_room.
        Game g = atLoom().run("difficulty peaceful", "use");
        assertEquals(List.of("item.string_tyrant.cursed_spindle.peaceful"), g.overlayKeys());
        g.run("difficulty normal", "setblock 0 67 2 minecraft:stone", "use");
        assertEquals("item.string_tyrant.cursed_spindle.no_room", g.overlayKeys().get(1));
        // A boss far away at 40 64 40 still blocks a second summon.
        g.run("setblock 0 67 2 minecraft:air", "summon string_tyrant:string_tyrant 40 64 40", "use");
        assertEquals("item.string_tyrant.cursed_spindle.already_here", g.overlayKeys().get(2));
        // After three refusals there is still one boss, the loom is intact and all three spindles
        // are kept.
        assertEquals(1, g.all(BrariRoEntity.class).size());
        assertTrue(g.level.getBlockState(new BlockPos(0, 64, 2)).is(Blocks.LOOM));
        assertEquals(3, g.player.getMainHandItem().getCount(), "a refusal uses no spindle");
        // Looking down instead of at the loom gives needs_loom.
        g.run("tp 0.5 64 0.5 0 90", "use");
        assertEquals("item.string_tyrant.cursed_spindle.needs_loom", g.overlayKeys().get(3));
    }

    @Test
    void spindleNearAnArenaCoreAsksForARematch() {
        // The core sits at y 62 below the player, and creative mode leaves the spindle count
        // unchanged, as checked at the end.
        Game g = new Game().run("setblock 0 62 0 string_tyrant:arena_core", "gamemode creative",
                "give string_tyrant:cursed_spindle 2", "tp 3.5 64 0.5 0 90", "use");
        // The Tyrant's cinema turns the camera toward it, so the player looks down again before each use.
        g.run("gamemode survival").tick(10).run("gamemode creative", "tp 3.5 64 0.5 0 90", "use");
        // 70 ticks let the summoned boss finish rising before 1000 magic damage kills it.
        g.tick(70).all(BrariRoEntity.class).get(0).hurtServer(g.level, g.level.damageSources().magic(), 1000f);
        // 80 more ticks run past the 70-tick removal before the rematch use.
        g.tick(80).run("tp 3.5 64 0.5 0 90", "use");
        // The three uses produce waiting, active and rematch, in that order.
        assertEquals(List.of("waiting", "active", "rematch").stream().map(s -> "item.string_tyrant.cursed_spindle.arena." + s).toList(),
                g.overlayKeys());
        assertEquals(2, g.player.getMainHandItem().getCount(), "creative players keep their spindle");
        assertTrue(g.player.soundsHeard.contains(ModSounds.SUMMON));
    }
}
