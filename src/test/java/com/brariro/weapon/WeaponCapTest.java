/*
 * Checks WeaponCap, which limits how much damage hits with the mod's weapons, ability hits and the
 * fire they lit can deal to one target. Each target has a budget of 20 that refills by 0.75 a
 * tick. hit applies damage within the budget and returns whether it landed, and allowed reports
 * how much a hit of a given size could deal now. The targets are villagers raised to 500 health,
 * so the numbers stay far from death.
 */
package com.brariro.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brariro.Game;

import java.lang.reflect.Field;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Job 15: hits with a One Piece weapon, ability hits and the fire they lit share a 20-point bucket per target. */
class WeaponCapTest {
    private static Villager dummy(Game g, double z) {
        g.run("summon minecraft:villager 0.5 64 " + z);
        // Takes the last villager, the one just summoned, because earlier ones stay in the level.
        Villager v = g.all(Villager.class).get(g.all(Villager.class).size() - 1);
        v.getAttribute(Attributes.MAX_HEALTH).setBaseValue(500);
        v.setHealth(500);
        return v;
    }

    @Test
    void theBucketHoldsTwentyAndRefillsFifteenASecond() {
        Game g = new Game().run("give string_tyrant:bisento", "tp 0.5 64 0.5 0 0");
        Villager v = dummy(g, 2.5);
        assertTrue(WeaponCap.hit(g.level, g.player, v, 30f));
        // The 30-point hit lands only 20 and empties the bucket.
        assertEquals(480f, v.getHealth(), 1e-4, "at most 20 at once");
        g.tick(11);
        // After 11 ticks the bucket holds 8.25, and a 0.04 hit is refused without spending any of
        // it.
        assertFalse(WeaponCap.hit(g.level, g.player, v, 0.04f), "an empty-ish hit does not land");
        assertTrue(WeaponCap.hit(g.level, g.player, v, 30f));
        // 500 - 20 = 480, then 11 x 0.75 = 8.25 more.
        assertEquals(480f - 8.25f, v.getHealth(), 1e-3, "11 ticks refill 0.75 each");

        // In a world older than 2^24 ticks the refill still counts every tick.
        Villager late = dummy(g, 4.5);
        try {
            // Reflection sets the private gameTime field directly, moving the clock without
            // running 100 million ticks.
            Field time = Level.class.getDeclaredField("gameTime");
            time.setAccessible(true);
            time.setLong(g.level, 100_000_000L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        g.tick(3);
        // Empties late's bucket, so on each following tick allowed for a large hit must equal 0.75
        // times the ticks that passed.
        assertTrue(WeaponCap.hit(g.level, g.player, late, 20f));
        for (int t = 1; t <= 8; t++) {
            g.tick(1);
            assertEquals(0.75f * t, WeaponCap.allowed(g.level, g.player, late, 100f), 1e-4, "tick " + t);
        }

        Villager other = dummy(g, 1.5);
        // The melee hit deals 16, below the new villager's full bucket of 20, so it is not cut:
        // 500 - 16 = 484.
        g.run("attack");
        assertEquals(484f, other.getHealth(), 1e-4, "each target has its own bucket; melee 16 is under it");
    }

    @Test
    void onlyLandedHitsSpendAndFireCountsForItsAttacker() {
        Game g = new Game().run("give string_tyrant:bisento", "tp 0.5 64 0.5 0 0");
        Villager v = dummy(g, 2.5);
        WeaponCap.hit(g.level, g.player, v, 12f);
        // A 6 after a 12, within the target's invulnerable ticks, is refused, and the bucket keeps
        // its 8.
        assertFalse(WeaponCap.hit(g.level, g.player, v, 6f), "within the invulnerable ticks a weaker hit is refused");
        g.tick(11);
        WeaponCap.hit(g.level, g.player, v, 20f);
        // The 8 left plus 11 x 0.75 = 8.25 gives 16.25 for the 20-point hit.
        assertEquals(500f - 12f - 16.25f, v.getHealth(), 1e-3, "the refused hit spent nothing: 8 + 8.25 left");

        v.setRemainingFireTicks(400);
        g.tick(20);
        // 20 ticks refill 15, so this 20-point hit empties the bucket again before the fire
        // damage.
        WeaponCap.hit(g.level, g.player, v, 20f);
        float burning = v.getHealth();
        // Five fire hits of 20 on the burning villager together take at most 0.001.
        for (int i = 0; i < 5; i++) v.hurtServer(g.level, g.level.damageSources().onFire(), 20f);
        assertTrue(burning - v.getHealth() <= 1e-3, "the fire draws on the attacker's empty bucket");

        Villager free = dummy(g, 9.5);
        g.run("give minecraft:bread");
        // Damage sent straight through hurtServer rather than through WeaponCap lands all 50.
        assertTrue(free.hurtServer(g.level, g.level.damageSources().playerAttack(g.player), 50f));
        assertEquals(450f, free.getHealth(), 1e-4, "hits without a One Piece weapon are not capped");
    }

    @Test
    void devCommandsAreAbsentOutsideTheDevelopmentEnvironment() {
        Game g = new Game().run("give string_tyrant:enma");
        // Outside development both commands make Game.run throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> g.run("/stw melee"));
        assertThrows(IllegalStateException.class, () -> g.run("/stuse 0 63 2"));
    }
}
