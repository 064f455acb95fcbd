/*
 * Checks the loot hook that adds a Dressrosa map to the two vanilla trial-chamber chest tables.
 * Sampled rolls from a singleplayer server's loot registry must yield only named filled maps
 * pointing at the Dressrosa structure, at close to the configured chance. Every other table, and a
 * supply table that a data pack replaces, must gain no map entry.
 */
package com.brariro.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;

import org.junit.jupiter.api.Test;

/** Job 22: vanilla trial-chamber supply and corridor chests roll a named map to Dressrosa at the configured chance. */
class ClueMapTest {
    /**
     * The only two tables that gain the map pool; every other table must stay without a filled-map
     * entry.
     */
    private static final List<Identifier> CHESTS = List.of(Identifier.withDefaultNamespace("chests/trial_chambers/supply"),
            Identifier.withDefaultNamespace("chests/trial_chambers/corridor"));

    @Test
    void trialChamberChestsRollAMapToDressrosa() {
        MinecraftServer server = MinecraftServer.startSingleplayer();
        Registry<LootTable> loot = server.overworld().registryAccess().lookupOrThrow(Registries.LOOT_TABLE);
        // A fixed seed makes the 4000 sampled rolls the same in every run.
        RandomSource random = RandomSource.create(7);
        for (Identifier chest : CHESTS) {
            int maps = 0;
            for (int i = 0; i < 4000; i++)
                for (ItemStack s : loot.getValue(chest).getRandomItems(random)) {
                    assertSame(Items.FILLED_MAP, s.getItem());
                    assertEquals("Map to Dressrosa", s.get(DataComponents.ITEM_NAME).getString());
                    assertEquals(ModWorld.DRESSROSA, s.get(DataComponents.MAP_DESTINATION));
                    maps++;
                }
            // The share of map drops must lie within 0.03 of the configured chance: with a chance
            // of 0.25, 1000 maps in 4000 rolls passes and 1150 (0.2875) fails.
            assertEquals(WorldConfig.get().trialChamberClueChance, maps / 4000.0, 0.03, chest.toString());
        }
    }

    @Test
    void onlyTheBuiltInTrialChamberTablesGainThePool() {
        MinecraftServer server = MinecraftServer.startSingleplayer();
        Registry<LootTable> loot = server.overworld().registryAccess().lookupOrThrow(Registries.LOOT_TABLE);
        for (Identifier id : loot.keySet())
            if (!CHESTS.contains(id))
                for (LootPool pool : loot.getValue(id).pools())
                    for (LootItem entry : pool.entries()) assertNotSame(Items.FILLED_MAP, entry.item(), id.toString());
        // A data pack's own supply table is left as it ships.
        LootTable.Builder replaced = LootTable.lootTable();
        // Each registered modify listener is handed the supply key with source REPLACED and an
        // empty builder; the builder must still have no pools afterwards.
        for (LootTableEvents.Modify l : LootTableEvents.MODIFY.listeners())
            l.modifyLootTable(ResourceKey.create(Registries.LOOT_TABLE, CHESTS.get(0)), replaced, LootTableSource.REPLACED,
                    RegistryAccess.INSTANCE);
        assertEquals(List.of(), replaced.build().pools());
    }
}
