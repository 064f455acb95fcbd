// Stand-in for Minecraft's VaultConfig: a vault's loot table, player ranges, key item and displayed table.
package net.minecraft.world.level.block.entity.vault;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootTable;

import java.util.Optional;

public record VaultConfig(ResourceKey<LootTable> lootTable, double activationRange, double deactivationRange,
                          ItemStack keyItem, Optional<ResourceKey<LootTable>> overrideLootTableToDisplay) {}
