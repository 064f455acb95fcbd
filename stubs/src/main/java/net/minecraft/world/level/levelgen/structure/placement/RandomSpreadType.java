// Stand-in for Minecraft's RandomSpreadType: how a spread placement picks its offset in a cell.
package net.minecraft.world.level.levelgen.structure.placement;

public enum RandomSpreadType { LINEAR }
