/*
 * Scans the mod's main Java sources as text and checks that each name they spell out exists in the
 * loaded game: translation keys in the language, loot tables in the registry, mod sound events in
 * sounds.json, and the advancement criterion and structure key. Names assembled at run time are
 * listed by hand or read from the weapon items by reflection: the cursed spindle suffixes, and
 * each weapon's lore, ability and ammo lines. Missing translations go into one list, so a single
 * failure reports all of them.
 */
package com.brariro.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brariro.BrariRo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

/** Every translation key, sound id, loot table and advancement the code names is shipped. */
class ShippedResourcesTest {
    /**
     * Any quoted run of letters, underscores and dots: the candidate keys and key suffixes.
     */
    private static final Pattern LITERAL = Pattern.compile("\"([a-zA-Z_.]+)\"");
    /**
     * The first weapon key found in a file, used as the prefix for the suffixes that file appends.
     */
    private static final Pattern WEAPON_KEY = Pattern.compile("\"(weapon\\.string_tyrant\\.[a-z]+)\"");

    @Test
    void everyNameTheCodeUsesIsShipped() throws Exception {
        MinecraftServer server = MinecraftServer.startSingleplayer();
        Language lang = Language.getInstance();
        List<String> missing = new ArrayList<>();
        List<String> lootPaths = new ArrayList<>();
        // Source root resolved from the basedir system property, one level up under src/main/java.
        try (Stream<Path> files = Files.walk(Path.of(System.getProperty("basedir"), "../src/main/java"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                String code = Files.readString(f);
                Matcher k = WEAPON_KEY.matcher(code);
                String key = k.find() ? k.group(1) : null;
                // Full keys, and in a weapon's file the suffixes it appends to its key().
                for (Matcher m = LITERAL.matcher(code); m.find(); ) {
                    String s = m.group(1);
                    // A literal is a full key when it starts with one of the mod's key prefixes
                    // and ends in a letter; in a weapon's file a two-part suffix such as
                    // ".x.short" is appended to that file's key.
                    String full = s.matches("(cinema|arena|chat|itemGroup|entity|item|weapon)\\.string_tyrant\\..*[a-z]") ? s
                            : key != null && s.matches("\\.[a-z_]+\\.[a-z_]+") ? key + s : null;
                    // The weapon key itself is skipped as a prefix, not a line of text.
                    if (full != null && !full.equals(key) && !lang.has(full)) missing.add(f.getFileName() + ": " + full);
                }
                // Each loot("...") call in the source adds a path that is checked against the loot
                // registry below.
                for (Matcher m = Pattern.compile("loot\\(\"([a-z_]+)\"\\)").matcher(code); m.find(); ) lootPaths.add(m.group(1));
            }
        }
        // These spindle suffixes are not written as full keys in the source, so they are listed
        // here.
        for (String s : List.of("needs_loom", "tip", "tip2", "peaceful", "no_room", "already_here", "arena.active",
                "arena.waiting", "arena.rematch"))
            if (!lang.has("item.string_tyrant.cursed_spindle." + s)) missing.add("cursed_spindle." + s);
        // Each weapon's lore, and the short line of each ability and ammo, built from ids at run time.
        for (Item w : List.of(BrariRo.BISENTO, BrariRo.ENMA, BrariRo.KABUTO)) {
            // key and abilityIds are private methods of the weapon items, reached by reflection.
            String key = (String) call(w, "key");
            List<String> ids = new ArrayList<>(List.of((String[]) call(w, "abilityIds")));
            List<String> lines = new ArrayList<>(List.of(key + ".lore"));
            // Only KABUTO has ammo: each ammo id adds a name line and a short line, and the item
            // adds one ammo line.
            if (w == BrariRo.KABUTO) {
                Field ammo = w.getClass().getDeclaredField("AMMO");
                ammo.setAccessible(true);
                for (String a : (String[]) ammo.get(null)) {
                    ids.add(a);
                    lines.add(key + "." + a + ".name");
                }
                lines.add(key + ".ammo");
            }
            ids.forEach(id -> lines.add(key + "." + id + ".short"));
            lines.stream().filter(l -> !lang.has(l)).forEach(missing::add);
        }
        assertEquals(List.of(), missing);

        JsonObject sounds = JsonParser.parseReader(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("assets/string_tyrant/sounds.json"))).getAsJsonObject();
        // Every sound event registered under the mod's namespace must have an entry in sounds.json
        // under its path.
        for (Identifier id : BuiltInRegistries.SOUND_EVENT.keySet())
            if (id.getNamespace().equals(BrariRo.MOD_ID)) assertTrue(sounds.has(id.getPath()), id.toString());

        var loot = server.overworld().registryAccess().lookupOrThrow(Registries.LOOT_TABLE);
        for (String p : lootPaths) assertTrue(loot.containsKey(Dressrosa.loot(p)), p);
        // Each vault kind's loot table and its chest table must both exist.
        for (Vaults.Kind kind : Vaults.Kind.values()) {
            assertTrue(loot.containsKey(BrariRo.id(kind.loot)), kind.loot);
            assertTrue(loot.containsKey(Dressrosa.loot(kind.chest)), kind.chest);
        }
        assertTrue(server.getAdvancements().get(ModWorld.ADV_LIBERATED).criteria().contains("defeated"));
        assertNotNull(server.overworld().registryAccess().lookupOrThrow(Registries.STRUCTURE).getOrThrow(ModWorld.DRESSROSA));
    }

    /**
     * Invokes a no-argument method declared on the target's own class, private or not;
     * getDeclaredMethod does not find inherited methods.
     */
    private static Object call(Object target, String name) throws Exception {
        Method m = target.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(target);
    }
}
