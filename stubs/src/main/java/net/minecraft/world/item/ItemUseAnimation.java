// Stand-in for Minecraft's ItemUseAnimation: the pose while an item is in use.
package net.minecraft.world.item;

public enum ItemUseAnimation { NONE, BLOCK, BOW, TRIDENT }
