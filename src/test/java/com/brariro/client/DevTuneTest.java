/*
 * Checks that a tune.txt file in the working directory changes client behaviour only when the
 * fabric.development property is "true". One test runs only with that property set and the other
 * only without it, so each run exercises exactly one of them. Both tests write the file before
 * starting a singleplayer server, and an after-each hook deletes it so no test sees values left by
 * another.
 */
package com.brariro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledIfSystemProperty;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/** Job 30: tune.txt in the run directory, read live in the development environment only. */
class DevTuneTest {
    /**
     * Relative path, so it resolves against whatever working directory the tests run in.
     */
    private static final Path TUNE = Path.of("tune.txt");
    private final Minecraft mc = Minecraft.getInstance();

    @AfterEach
    void removeTune() throws Exception {
        // deleteIfExists lets the hook pass even when a test failed before it wrote the file.
        Files.deleteIfExists(TUNE);
    }

    @Test
    @EnabledIfSystemProperty(named = "fabric.development", matches = "true")
    void tuneValuesAreReadLiveInDevelopment() throws Exception {
        // The file has no nopause key, and the first assertion expects the pause screen to be gone
        // after one server tick in that state.
        Files.writeString(TUNE, "reload=0\n");
        MinecraftServer server = MinecraftServer.startSingleplayer();
        mc.gui.setScreen(new PauseScreen());
        server.tick();
        assertNull(mc.gui.screen(), "closed while nopause is not 0");

        // Re-read at most once a second.
        Thread.sleep(1100);
        // After the sleep, two ticks with these values must give exactly one resource reload and
        // leave the pause screen open, which shows the rewritten file was read.
        Files.writeString(TUNE, "reload=2\nnopause=0\n");
        mc.gui.setScreen(new PauseScreen());
        server.tick();
        server.tick();
        assertEquals(1, mc.resourceReloads);
        assertInstanceOf(PauseScreen.class, mc.gui.screen());
    }

    @Test
    @DisabledIfSystemProperty(named = "fabric.development", matches = "true")
    void tuneFileIsIgnoredOutsideDevelopment() throws Exception {
        Files.writeString(TUNE, "reload=2\nforce_combo=2\n");
        MinecraftServer server = MinecraftServer.startSingleplayer();
        // Captured after the server starts, so only a reload caused by the file's reload=2 could
        // change it.
        int reloads = mc.resourceReloads;
        mc.gui.setScreen(new PauseScreen());
        server.tick();
        assertInstanceOf(PauseScreen.class, mc.gui.screen());
        assertEquals(reloads, mc.resourceReloads);
        // Getting the -1f default back shows that force_combo=2 in the file was never read.
        assertEquals(-1f, DevTune.get("force_combo", -1f));
        mc.gui.setScreen(null);
    }
}
