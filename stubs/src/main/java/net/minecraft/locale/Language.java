// Stand-in for Minecraft's Language: the en_us translations read from the mods' language files.
package net.minecraft.locale;

import net.minecraft.server.packs.resources.ResourceManager;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        // Loads en_us once, lazily; Minecraft replaces the instance whenever the chosen language
        // loads.
        if (instance == null) instance = load();
        return instance;
    }

    /** Every mod's assets/<ns>/lang/en_us.json on the classpath. */
    private static Language load() {
        Language lang = new Language();
        ResourceManager.listJson("assets", "lang").forEach((id, json) -> {
            if (id.getPath().equals("en_us"))
                json.getAsJsonObject().entrySet().forEach(e -> lang.entries.put(e.getKey(), e.getValue().getAsString()));
        });
        return lang;
    }

    public boolean has(String key) { return entries.containsKey(key); }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
}
