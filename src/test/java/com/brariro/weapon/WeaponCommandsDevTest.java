/*
 * Runs the /stw and /stuse development commands in a Game with Enma in hand and a villager two
 * blocks south, checking melee damage, the sneak dash, a 45-tick charge and a spawn-egg use on a
 * block.
 */
package com.brariro.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brariro.Game;
import com.brariro.entity.BrariRoEntity;

import net.minecraft.world.entity.npc.Villager;

import org.junit.jupiter.api.Test;

/** Job 17: in the development environment /stw runs a weapon's moves and /stuse uses the held item on a block. */
class WeaponCommandsDevTest {
    @Test
    void stwAndStuseRunTheMoves() {
        Game g = new Game().run("give string_tyrant:enma", "tp 0.5 64 0.5 0 0", "summon minecraft:villager 0.5 64 2.5");
        Villager v = g.all(Villager.class).get(0);
        g.run("/stw melee");
        // The villager's default 20 health minus 9.
        assertEquals(11f, v.getHealth(), 1e-4, "a melee hit of 9");
        g.run("/stw sneak");
        // The dash moves the player from z 0.5 to 9.5.
        assertEquals(9.5, g.player.getZ(), 1e-6, "Shishi Sonson");
        g.run("/stw 45");
        assertTrue(g.overlayKeys().contains("weapon.string_tyrant.enma.tatsumaki.charged"));
        g.run("give string_tyrant:string_tyrant_spawn_egg", "/stuse 4 63 4");
        assertEquals(1, g.all(BrariRoEntity.class).size());
        // The first system message is /stuse's report of the use.
        assertTrue(g.player.systemMessages.get(0).getString().startsWith("use -> "));
    }
}
