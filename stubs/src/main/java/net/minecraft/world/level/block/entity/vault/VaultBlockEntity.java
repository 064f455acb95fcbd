// Stand-in for Minecraft's VaultBlockEntity: a vault block's entity holding its config.
package net.minecraft.world.level.block.entity.vault;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootTable;

import java.util.Optional;

public class VaultBlockEntity extends BlockEntity {
    private VaultConfig config;

    /** The vanilla vault type is not modelled, so the type is left unset. */
    public VaultBlockEntity(BlockPos pos, BlockState state) { super(null, pos, state); }

    public VaultConfig getConfig() { return config; }
    public void setConfig(VaultConfig config) { this.config = config; }

    /** The config is saved as its loot tables, ranges and key item. */
    @Override protected void saveAdditional(ValueOutput out) {
        // Only the config is kept, under its own flat keys, unlike Minecraft's vault, which also
        // saves server and shared data and writes the config through its codec.
        if (config == null) return;
        out.putString("LootTable", config.lootTable().identifier().toString());
        out.putDoubleArray("Ranges", new double[]{config.activationRange(), config.deactivationRange()});
        out.putString("KeyItem", BuiltInRegistries.ITEM.getKey(config.keyItem().getItem()).toString());
        config.overrideLootTableToDisplay().ifPresent(t -> out.putString("DisplayedLootTable", t.identifier().toString()));
    }

    @Override protected void loadAdditional(ValueInput in) {
        Optional<String> table = in.getString("LootTable");
        Optional<double[]> ranges = in.getDoubleArray("Ranges");
        if (table.isEmpty() || ranges.isEmpty()) return;
        ItemStack key = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(in.getString("KeyItem").orElse("minecraft:air"))));
        config = new VaultConfig(lootTable(table.get()), ranges.get()[0], ranges.get()[1], key,
                in.getString("DisplayedLootTable").map(VaultBlockEntity::lootTable));
    }

    private static ResourceKey<LootTable> lootTable(String id) { return ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(id)); }
}
