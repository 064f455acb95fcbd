// Stand-in for Minecraft's Enchantment: an enchantment kind (a data registry entry).
package net.minecraft.world.item.enchantment;

public record Enchantment(String name) {}
