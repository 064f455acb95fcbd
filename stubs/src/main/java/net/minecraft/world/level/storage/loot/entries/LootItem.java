// Stand-in for Minecraft's LootItem: a loot entry giving one item, changed by its functions in order.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Minecraft's entry also carries weight, quality and conditions, none of which this stub has.
 */
public record LootItem(Item item, List<LootItemFunction> functions) {
    public static Builder lootTableItem(Item item) { return new Builder(item); }

    public ItemStack createItemStack() {
        ItemStack stack = new ItemStack(item);
        for (LootItemFunction f : functions) stack = f.apply(stack);
        return stack;
    }

    public static final class Builder {
        private final Item item;
        private final List<LootItemFunction> functions = new ArrayList<>();

        private Builder(Item item) { this.item = item; }

        public Builder apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return this;
        }

        public LootItem build() { return new LootItem(item, List.copyOf(functions)); }
    }
}
