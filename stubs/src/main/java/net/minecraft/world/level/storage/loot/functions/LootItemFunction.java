// Stand-in for Minecraft's LootItemFunction: a change made to a rolled item; each kind records its settings.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.item.ItemStack;

public interface LootItemFunction {
    ItemStack apply(ItemStack stack);

    @FunctionalInterface
    interface Builder {
        LootItemFunction build();
    }
}
