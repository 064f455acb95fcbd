package com.brariro.world;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brariro.BrariRo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Tunable world values, read from a JSON file in the config directory. The file is written back
 * with the loaded (or default) values; a missing or unreadable file leaves the defaults in place.
 */
public final class WorldConfig {

    /**
     * This is replaced wholesale by load(), and a failed parse leaves the defaults in place.
     */
    private static WorldConfig instance = new WorldConfig();

    /** Chance for a trial chamber clue. */
    public double trialChamberClueChance = 0.35;

    /** The loaded instance, or the compiled defaults before {@link #load} runs. */
    public static WorldConfig get() {
        return instance;
    }

    static void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("string_tyrant.json");
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try {
            if (Files.exists(file)) {
                // Gson builds the object through the no-argument constructor, so fields absent
                // from the file keep their defaults.
                WorldConfig c = gson.fromJson(Files.readString(file), WorldConfig.class);
                // fromJson returns null for an empty file, and the defaults stay in that case.
                if (c != null) {
                    instance = c;
                }
            }
            // Write the (possibly defaulted) file back.
            Files.writeString(file, gson.toJson(instance));
        } catch (IOException | RuntimeException e) {
            BrariRo.LOGGER.warn("Could not read {} ({}); using defaults", file, e.toString());
        }
    }

    private WorldConfig() {
    }
}
