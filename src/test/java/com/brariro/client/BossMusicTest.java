/*
 * Each test spawns the boss at chosen distances in a fresh creative-mode game. It then reads the
 * console lines logged by the music code to tell when the boss theme starts and stops and whether
 * vanilla music is stopped with it.
 */
package com.brariro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brariro.BrariRo;
import com.brariro.Game;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 26: the boss theme near a living boss, faded in and out, vanilla music stopped. */
class BossMusicTest {
    /**
     * Lines are compared whole, so these strings must match the logged text exactly.
     */
    private static final String STARTED = "[music] started string_tyrant:boss_theme";
    private static final String STOPPED = "[music] stopped string_tyrant:boss_theme";
    private Game game;
    private MinecraftServer server;

    @BeforeEach
    void start() {
        game = new Game();
        server = game.server;
        server.player().setGameMode(GameType.CREATIVE);
        // Past any retry wait left from an earlier world.
        game.tick(40);
    }

    /**
     * Counts matching lines over the whole log, not just the latest ones.
     */
    private long count(String line) {
        return server.console().lines.stream().filter(line::equals).count();
    }

    /**
     * The boss always stands at y 64 and z 0.5; only x varies between calls.
     */
    private Mob boss(double x) {
        Mob boss = BrariRo.STRING_TYRANT.create(server.overworld(), EntitySpawnReason.COMMAND);
        boss.snapTo(x, 64, 0.5, 0f, 0f);
        server.overworld().addFreshEntity(boss);
        return boss;
    }

    @Test
    void themePlaysNearALivingBossAndFadesOutAfterItDies() {
        // At x 100.5 the boss is out of the theme's reach, so nothing starts and vanilla music
        // keeps playing.
        Mob boss = boss(100.5);
        game.tick(5);
        assertEquals(0, count(STARTED), "80 blocks is the reach");
        assertTrue(Minecraft.getInstance().getMusicManager().playing);

        boss.teleportTo(20.5, 64, 0.5);
        game.tick(1);
        List<String> lines = server.console().lines;
        // One tick after the boss comes within reach, the last two log lines must be vanilla music
        // stopping and then the theme starting, in that order.
        assertEquals(List.of("[music] vanilla music stopped", STARTED), lines.subList(lines.size() - 2, lines.size()));
        assertFalse(Minecraft.getInstance().getMusicManager().playing);

        game.tick(60);
        boss.hurtServer(server.overworld(), server.overworld().damageSources().magic(), 10000f);
        game.tick(20);
        // Twenty ticks after the killing blow, the fade is still running. By 220 ticks it has
        // ended, and the theme was started and stopped once each.
        assertEquals(0, count(STOPPED), "still fading out");
        game.tick(200);
        assertEquals(1, count(STOPPED));
        assertEquals(1, count(STARTED));
    }

    @Test
    void stoppedThemeIsRetriedFortyTicksAfterItStarted() {
        boss(10.5);
        game.tick(1);
        assertEquals(1, count(STARTED));
        // A resource reload stops every sound.
        Minecraft.getInstance().reloadResourcePacks();
        assertEquals(1, count(STOPPED));
        int waited = 0;
        // Ticks one at a time until a second start is logged, capped at 100 so the loop ends if no
        // retry comes. The retry is expected on the 40th tick after the reload.
        while (count(STARTED) == 1 && waited < 100) {
            game.tick(1);
            waited++;
        }
        assertEquals(40, waited);
    }
}
