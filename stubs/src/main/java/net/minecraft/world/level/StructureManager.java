// Stand-in for Minecraft's StructureManager: the structure lookup handed to pieces (unused by the mod's piece).
package net.minecraft.world.level;

public final class StructureManager {}
