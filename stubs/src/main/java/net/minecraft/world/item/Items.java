// Stand-in for Minecraft's Items: the vanilla items the mod and the host name.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.function.Function;

public final class Items {
    private Items() {}

    public static final Item AIR = register("air", Item::new);
    /**
     * Given default properties, unlike Minecraft, whose mace has epic rarity, durability and
     * attack modifiers.
     */
    public static final Item MACE = register("mace", MaceItem::new);
    public static final Item TRIAL_KEY = register("trial_key", Item::new);
    public static final Item FILLED_MAP = register("filled_map", Item::new);

    /** Plain vanilla items the mod's loot tables name. */
    static {
        for (String name : "bread emerald string coal cod gold_ingot diamond".split(" ")) register(name, Item::new);
    }

    private static Item register(String name, Function<Item.Properties, Item> ctor) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, ctor.apply(new Item.Properties().setId(key)));
    }
}
