// Stand-in for Fabric Loader's mod discovery: every fabric.mod.json on the classpath, parsed.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public record ModMetadata(String id, JsonObject json) {
    public static List<ModMetadata> all(ClassLoader loader) {
        List<ModMetadata> mods = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader.getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (InputStreamReader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    // Nothing here checks for duplicate ids or dependencies, unlike Fabric Loader,
                    // which refuses to start on either.
                    mods.add(new ModMetadata(json.get("id").getAsString(), json));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    /** The mixin config file names; an entry is a string or an object with "config". */
    public List<String> mixinConfigs() {
        List<String> out = new ArrayList<>();
        if (json.has("mixins"))
            for (JsonElement e : json.getAsJsonArray("mixins"))
                out.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
        return out;
    }

    /** The class names of one entrypoint kind ("main", "client"). */
    public List<String> entrypoints(String kind) {
        List<String> out = new ArrayList<>();
        JsonObject eps = json.getAsJsonObject("entrypoints");
        if (eps != null && eps.has(kind))
            for (JsonElement e : eps.getAsJsonArray(kind))
                out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        return out;
    }
}
