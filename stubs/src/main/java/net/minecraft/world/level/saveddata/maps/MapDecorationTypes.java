// Stand-in for Minecraft's MapDecorationTypes: the map marker kinds the mod names.
package net.minecraft.world.level.saveddata.maps;

public enum MapDecorationTypes { RED_X }
