// Stand-in for Minecraft's SetNameFunction: names the rolled item.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record SetNameFunction(Component name, Target target) implements LootItemFunction {
    public static LootItemFunction.Builder setName(Component name, Target target) {
        return () -> new SetNameFunction(name, target);
    }

    @Override public ItemStack apply(ItemStack stack) {
        // target is ignored here; in Minecraft it picks which component is written.
        stack.set(DataComponents.ITEM_NAME, name);
        return stack;
    }

    public enum Target { ITEM_NAME }
}
