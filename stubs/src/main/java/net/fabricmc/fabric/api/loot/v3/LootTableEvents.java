// Stand-in for Fabric API's LootTableEvents: called for each loot table as it loads, to add to it.
package net.fabricmc.fabric.api.loot.v3;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class LootTableEvents {
    private LootTableEvents() {}

    public interface Modify {
        void modifyLootTable(ResourceKey<LootTable> key, LootTable.Builder builder, LootTableSource source,
                             RegistryAccess registries);
    }

    public static final Event<Modify> MODIFY = new Event<>();
}
