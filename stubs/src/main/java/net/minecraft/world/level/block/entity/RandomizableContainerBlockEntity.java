// Stand-in for Minecraft's RandomizableContainerBlockEntity: a chest or barrel bound to the loot table it will be filled from.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootTable;

public class RandomizableContainerBlockEntity extends BlockEntity {
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    /** The vanilla container types are not modelled, so the type is left unset. */
    public RandomizableContainerBlockEntity(BlockPos pos, BlockState state) { super(null, pos, state); }

    public void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    public ResourceKey<LootTable> getLootTable() { return lootTable; }
    public long getLootTableSeed() { return lootTableSeed; }

    @Override protected void saveAdditional(ValueOutput out) {
        if (lootTable != null) out.putString("LootTable", lootTable.identifier().toString());
        out.putLong("LootTableSeed", lootTableSeed);
    }

    @Override protected void loadAdditional(ValueInput in) {
        lootTable = in.getString("LootTable").map(id -> ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(id))).orElse(null);
        lootTableSeed = in.getLongOr("LootTableSeed", 0L);
    }
}
