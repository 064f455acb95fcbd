// Stand-in for Minecraft's data loading: the vanilla data the mod reads, then every mod's data: structures,
// structure sets, tags, loot tables (through LootTableEvents.MODIFY) and advancements.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ReloadableServerResources {
    /** The vanilla biomes and enchantments the mod's data and code name. */
    private static final String BIOMES = "ocean deep_ocean lukewarm_ocean deep_lukewarm_ocean warm_ocean cold_ocean deep_cold_ocean plains";
    private static final String ENCHANTMENTS = "power punch flame infinity";
    /** The vanilla loot tables the mod adds to; the stand-in's vanilla tables are empty. */
    private static final List<String> VANILLA_LOOT = List.of("chests/trial_chambers/supply", "chests/trial_chambers/corridor");

    private ReloadableServerResources() {}

    public static void load(MinecraftServer server) {
        Registry<Biome> biomes = new Registry<>(Registries.BIOME);
        for (String b : BIOMES.split(" ")) Registry.register(biomes, Identifier.withDefaultNamespace(b), new Biome());
        Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);
        for (String e : ENCHANTMENTS.split(" ")) Registry.register(enchantments, Identifier.withDefaultNamespace(e), new Enchantment(e));

        Registry<Structure> structures = new Registry<>(Registries.STRUCTURE);
        ResourceManager.listJson("data", "worldgen/structure").forEach((id, json) -> {
            StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.getValue(typeOf(json));
            if (type == null) throw new IllegalArgumentException("Unknown structure type in " + id + ": " + typeOf(json));
            Registry.register(structures, id, type.codec().decode(json.getAsJsonObject()));
        });
        Registry<StructureSet> sets = new Registry<>(Registries.STRUCTURE_SET);
        ResourceManager.listJson("data", "worldgen/structure_set").forEach((id, json) -> {
            JsonObject placement = json.getAsJsonObject().getAsJsonObject("placement");
            MapCodec<? extends StructurePlacement> codec = BuiltInRegistries.STRUCTURE_PLACEMENT.getValue(typeOf(placement));
            if (codec == null) throw new IllegalArgumentException("Unknown placement type in " + id + ": " + typeOf(placement));
            List<Holder<Structure>> members = new ArrayList<>();
            // Only each entry's structure is read; Minecraft's StructureSet also keeps each
            // entry's weight for choosing among members.
            for (JsonElement s : json.getAsJsonObject().getAsJsonArray("structures"))
                members.add(structures.getOrThrow(ResourceKey.create(Registries.STRUCTURE,
                        Identifier.parse(s.getAsJsonObject().get("structure").getAsString()))));
            Registry.register(sets, id, new StructureSet(members, codec.decode(placement)));
        });
        bindTags(structures, "structure");
        bindTags(biomes, "biome");

        Registry<LootTable> loot = new Registry<>(Registries.LOOT_TABLE);
        Map<Identifier, JsonElement> tables = new TreeMap<>(ResourceManager.listJson("data", "loot_table"));
        for (String v : VANILLA_LOOT) {
            Identifier id = Identifier.withDefaultNamespace(v);
            LootTableSource source = tables.containsKey(id) ? LootTableSource.REPLACED : LootTableSource.VANILLA;
            register(loot, id, tables.containsKey(id) ? table(tables.remove(id)) : LootTable.lootTable(), source);
        }
        tables.forEach((id, json) -> register(loot, id, table(json), LootTableSource.MOD));

        // Only criteria names are kept; parent, display, rewards and requirements are not read.
        ResourceManager.listJson("data", "advancement").forEach((id, json) -> server.getAdvancements().add(
                new AdvancementHolder(id, json.getAsJsonObject().getAsJsonObject("criteria").keySet())));
    }

    private static Identifier typeOf(JsonElement json) { return Identifier.parse(json.getAsJsonObject().get("type").getAsString()); }

    /** Tag files under tags/worldgen/<kind>: lists of ids, and of other tags as "#id". */
    private static <T> void bindTags(Registry<T> registry, String kind) {
        ResourceManager.listJson("data", "tags/worldgen/" + kind).forEach((tag, json) -> {
            List<Identifier> ids = new ArrayList<>();
            // Only plain string values are read; Minecraft also accepts objects with id and
            // required fields, and a replace flag.
            for (JsonElement v : json.getAsJsonObject().getAsJsonArray("values")) ids.add(Identifier.parse(v.getAsString()));
            registry.bindTag(tag, ids);
        });
    }

    /** A loot table file: its pools' item entries (counts and functions are not read). */
    private static LootTable.Builder table(JsonElement json) {
        LootTable.Builder builder = LootTable.lootTable();
        JsonObject o = json.getAsJsonObject();
        if (!o.has("pools")) return builder;
        for (JsonElement p : o.getAsJsonArray("pools")) {
            LootPool.Builder pool = LootPool.lootPool();
            for (JsonElement e : p.getAsJsonObject().getAsJsonArray("entries")) {
                // Every entry is taken as an item by its name; Minecraft dispatches on the entry's
                // type, which also covers empty, tag and nested table entries.
                Identifier name = Identifier.parse(e.getAsJsonObject().get("name").getAsString());
                Item item = BuiltInRegistries.ITEM.getValue(name);
                if (item == null) throw new IllegalArgumentException("Unknown item " + name + " in a loot table");
                pool.add(LootItem.lootTableItem(item));
            }
            builder.withPool(pool);
        }
        return builder;
    }

    private static void register(Registry<LootTable> loot, Identifier id, LootTable.Builder builder, LootTableSource source) {
        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, id);
        for (LootTableEvents.Modify l : LootTableEvents.MODIFY.listeners())
            l.modifyLootTable(key, builder, source, RegistryAccess.INSTANCE);
        Registry.register(loot, id, builder.build());
    }
}
