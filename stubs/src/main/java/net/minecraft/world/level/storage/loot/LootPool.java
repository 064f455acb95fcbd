// Stand-in for Minecraft's LootPool: one roll of its entries, made only when every condition passes.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import java.util.ArrayList;
import java.util.List;

public record LootPool(List<LootItemCondition> conditions, List<LootItem> entries) {
    public static Builder lootPool() { return new Builder(); }

    /** One roll: when every condition passes, one entry picked evenly (entry weights are not read). */
    public void addRandomItems(List<ItemStack> out, RandomSource random) {
        for (LootItemCondition c : conditions) if (!c.test(random)) return;
        if (!entries.isEmpty()) out.add(entries.get(random.nextInt(entries.size())).createItemStack());
    }

    public static final class Builder {
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootItem> entries = new ArrayList<>();

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public Builder add(LootItem.Builder entry) {
            entries.add(entry.build());
            return this;
        }

        LootPool build() { return new LootPool(List.copyOf(conditions), List.copyOf(entries)); }
    }
}
