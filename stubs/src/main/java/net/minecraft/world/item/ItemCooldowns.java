// Stand-in for Minecraft's ItemCooldowns: ticks left before an item can be used again.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> left = new HashMap<>();

    public void addCooldown(ItemStack stack, int ticks) { left.put(stack.getItem(), ticks); }
    public boolean isOnCooldown(ItemStack stack) { return left.getOrDefault(stack.getItem(), 0) > 0; }

    public void tick() { left.replaceAll((item, t) -> t - 1); left.values().removeIf(t -> t <= 0); }
}
