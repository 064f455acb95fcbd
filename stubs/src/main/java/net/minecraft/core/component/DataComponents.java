// Stand-in for Minecraft's DataComponents: the item components the mod sets.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Unit;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class DataComponents {
    private DataComponents() {}

    /**
     * Unlike Minecraft's, these are registered nowhere and hold only a name, no codec.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = new DataComponentType<>("max_stack_size");
    public static final DataComponentType<Rarity> RARITY = new DataComponentType<>("rarity");
    public static final DataComponentType<Unit> FIRE_RESISTANT = new DataComponentType<>("fire_resistant");
    public static final DataComponentType<Unit> UNBREAKABLE = new DataComponentType<>("unbreakable");
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = new DataComponentType<>("attribute_modifiers");
    public static final DataComponentType<SwingAnimation> ATTACK_ANIMATION = new DataComponentType<>("attack_animation");
    public static final DataComponentType<Component> ITEM_NAME = new DataComponentType<>("item_name");
    /** The stand-in's record of the structures an exploration map leads to (the game draws the map instead). */
    public static final DataComponentType<TagKey<Structure>> MAP_DESTINATION = new DataComponentType<>("map_destination");
}
