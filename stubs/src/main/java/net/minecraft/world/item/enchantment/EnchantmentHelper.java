// Stand-in for Minecraft's EnchantmentHelper: the level of an enchantment on a stack.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    public static int getItemEnchantmentLevel(Holder.Reference<Enchantment> enchantment, ItemStack stack) {
        return stack.enchantments().getOrDefault(enchantment.key().identifier(), 0);
    }
}
