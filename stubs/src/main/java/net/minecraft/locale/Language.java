// Stand-in for Minecraft's Language: the en_us translations read from the mods' language files.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    /** Every assets/<ns>/lang/en_us.json on the classpath, for the namespaces that have one. */
    private static Language load() {
        Language lang = new Language();
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("fabric.mod.json");
            while (roots.hasMoreElements()) {
                JsonObject mod = JsonParser.parseReader(new InputStreamReader(roots.nextElement().openStream(), StandardCharsets.UTF_8)).getAsJsonObject();
                URL file = Language.class.getClassLoader().getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
                if (file == null) continue;
                JsonObject json = JsonParser.parseReader(new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)).getAsJsonObject();
                json.entrySet().forEach(e -> lang.entries.put(e.getKey(), e.getValue().getAsString()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read language files", e);
        }
        return lang;
    }

    public boolean has(String key) { return entries.containsKey(key); }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
}
