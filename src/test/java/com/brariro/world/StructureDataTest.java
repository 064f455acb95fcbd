/*
 * Loads the dressrosa structure and structure set through a started singleplayer server's
 * registries. It checks their types and re-encoded values against the raw JSON on the classpath.
 * It then spoils one field at a time in that JSON and expects each decode to throw
 * IllegalArgumentException.
 */
package com.brariro.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brariro.BrariRo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import org.junit.jupiter.api.Test;

/** Job 18: the shipped structure and structure set decode through the mod's codecs. */
class StructureDataTest {
    /**
     * Parses afresh on each call, so a test may change the returned object freely; a missing
     * resource gives a null stream, and the reader's constructor then throws NullPointerException.
     */
    private static JsonObject file(String path) {
        return JsonParser.parseReader(new InputStreamReader(StructureDataTest.class.getClassLoader()
                .getResourceAsStream("data/string_tyrant/worldgen/" + path))).getAsJsonObject();
    }

    @Test
    void shippedStructureDataDecodes() {
        MinecraftServer server = MinecraftServer.startSingleplayer();
        var access = server.overworld().registryAccess();
        Structure s = access.lookupOrThrow(Registries.STRUCTURE).getValue(BrariRo.id("dressrosa"));
        assertInstanceOf(GenStructure.class, s);
        JsonObject encoded = new JsonObject();
        GenStructure.CODEC.encode((GenStructure) s, encoded);
        // The kind written back must be Dressrosa's, so the entry was built as that kind and not
        // merely as some GenStructure.
        assertEquals(Dressrosa.KIND, encoded.get("kind").getAsString());

        StructureSet set = access.lookupOrThrow(Registries.STRUCTURE_SET).getValue(BrariRo.id("dressrosa"));
        UniquePlacement placement = assertInstanceOf(UniquePlacement.class, set.placement());
        assertEquals(BrariRo.id("dressrosa"), access.lookupOrThrow(Registries.STRUCTURE).getKey(set.structures().get(0).value()));
        JsonObject fileValues = file("structure_set/dressrosa.json").getAsJsonObject("placement");
        // The type tag is not among what UniquePlacement's codec writes, so it is dropped before
        // comparing.
        fileValues.remove("type");
        JsonObject values = new JsonObject();
        UniquePlacement.CODEC.encode(placement, values);
        // gson compares members regardless of order, so each field the file sets must equal what
        // the codec writes for the loaded placement.
        assertEquals(fileValues, values);
    }

    @Test
    void badFieldsFailToDecode() {
        JsonObject structure = file("structure/dressrosa.json");
        structure.addProperty("kind", 3);
        assertThrows(IllegalArgumentException.class, () -> GenStructure.CODEC.decode(structure));
        JsonObject placement = file("structure_set/dressrosa.json").getAsJsonObject("placement");
        placement.addProperty("max_distance", 40000);
        assertThrows(IllegalArgumentException.class, () -> UniquePlacement.CODEC.decode(placement));
        placement.remove("salt");
        assertThrows(IllegalArgumentException.class, () -> UniquePlacement.CODEC.decode(placement));
    }
}
