/*
 * Callers poll get every tick; the file is parsed into a fresh map at most once per second, so
 * edits to it take effect within about a second.
 */
package com.brariro.client;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/** Dev-only live tuning via a flat key=value file ("tune.txt" in the run dir), re-read at most
 *  once a second. No-op in release builds. */
public final class DevTune {
    private static final boolean DEV = FabricLoader.getInstance().isDevelopmentEnvironment();
    private static final Path FILE = Path.of("tune.txt");
    private static Map<String, Float> map = new HashMap<>();
    private static long lastRead = 0;

    private DevTune() {}

    public static float get(String key, float dflt) {
        if (!DEV) return dflt;
        long now = System.currentTimeMillis();
        // lastRead starts at 0, so the first call always reads; it is updated before parsing, so a
        // failed read waits another second.
        if (now - lastRead > 1000) {
            lastRead = now;
            Map<String, Float> m = new HashMap<>();
            try {
                if (Files.exists(FILE)) {
                    for (String line : Files.readAllLines(FILE)) {
                        int eq = line.indexOf('=');
                        // Lines with no '=' or a leading '=' are skipped, and a repeated key keeps
                        // its last value.
                        if (eq > 0) m.put(line.substring(0, eq).trim(), Float.parseFloat(line.substring(eq + 1).trim()));
                    }
                }
            } catch (Exception ignored) {}
            // Replacing the whole map makes a removed key fall back to its default; a bad number
            // stops the loop but keeps the keys parsed before it.
            map = m;
        }
        return map.getOrDefault(key, dflt);
    }
}
