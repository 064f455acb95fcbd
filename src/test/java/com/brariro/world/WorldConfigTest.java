/*
 * Starts a singleplayer game, then rewrites the config file with bad and good content and reloads
 * it. After each load it checks the logged warning, the chance in force and the file's text. The
 * finally block deletes the file even when an assertion fails.
 */
package com.brariro.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** Job 23: config/string_tyrant.json is read and written back; a bad file leaves the defaults with a warning. */
class WorldConfigTest {
    @Test
    void theConfigFileIsReadAndWrittenBack() throws Exception {
        MinecraftServer.startSingleplayer();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("string_tyrant.json");
        // The game's start wrote the defaults out (the test leaves no file behind).
        assertEquals("{\n  \"trialChamberClueChance\": 0.35\n}", Files.readString(file));
        try {
            // One input is not JSON at all; the other has a string where a number belongs.
            for (String bad : new String[]{"{ not json", "{\"trialChamberClueChance\": \"often\"}"}) {
                Files.writeString(file, bad);
                String log = Logs.during(WorldConfig::load);
                assertTrue(log.contains("WARN string_tyrant - Could not read config/string_tyrant.json"), log);
                assertEquals(0.35, WorldConfig.get().trialChamberClueChance);
                // A bad file is left exactly as written rather than replaced.
                assertEquals(bad, Files.readString(file));
            }
            Files.writeString(file, "{\"trialChamberClueChance\":0.5,\"unknown\":1}");
            WorldConfig.load();
            assertEquals(0.5, WorldConfig.get().trialChamberClueChance);
            // Writing back drops the unknown key and restores the two-space pretty form.
            assertEquals("{\n  \"trialChamberClueChance\": 0.5\n}", Files.readString(file));
        } finally {
            Files.delete(file);
        }
    }
}
