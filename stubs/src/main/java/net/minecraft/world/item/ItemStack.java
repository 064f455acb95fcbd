// Stand-in for Minecraft's ItemStack: an item, a count, its enchantments and the components set on it.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.HashMap;
import java.util.Map;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    /**
     * Enchantment levels by id, kept apart from the components, unlike Minecraft, which holds them
     * in the enchantments component.
     */
    private final Map<Identifier, Integer> enchantments = new HashMap<>();
    /** Components set on this stack; they stand over the item's own. */
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public boolean isEmpty() { return item == null || count <= 0; }
    public boolean is(Item other) { return !isEmpty() && item == other; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return isEmpty() ? null : (T) (components.containsKey(type) ? components.get(type) : item.components().get(type));
    }

    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }

    /** Its item_name component, else the item's translated name. */
    public Component getHoverName() {
        // Ignores custom_name, unlike Minecraft, where a custom name set on the stack wins over
        // item_name.
        Component name = get(DataComponents.ITEM_NAME);
        Identifier id = getItem().registryKey().identifier();
        return name != null ? name : Component.translatable("item." + id.getNamespace() + "." + id.getPath());
    }

    /** Uses up n, unless the user is a creative player. */
    public void consume(int n, LivingEntity user) {
        if (!(user instanceof Player p && p.getAbilities().instabuild)) count -= n;
    }

    public int getUseDuration(LivingEntity user) { return getItem().getUseDuration(this, user); }

    public void releaseUsing(Level level, LivingEntity user, int remaining) { getItem().releaseUsing(this, level, user, remaining); }

    public Map<Identifier, Integer> enchantments() { return enchantments; }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
