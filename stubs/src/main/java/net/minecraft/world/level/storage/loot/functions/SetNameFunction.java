// Stand-in for Minecraft's SetNameFunction: names the rolled item.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.network.chat.Component;

public record SetNameFunction(Component name, Target target) implements LootItemFunction {
    public static LootItemFunction.Builder setName(Component name, Target target) {
        return () -> new SetNameFunction(name, target);
    }

    public enum Target { ITEM_NAME }
}
