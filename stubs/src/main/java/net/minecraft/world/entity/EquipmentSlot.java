// Stand-in for Minecraft's EquipmentSlot: where an item is held.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND }
