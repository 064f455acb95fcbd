// Stand-in for Minecraft's LevelHeightAccessor: the lowest y and height of a world.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinY();

    int getHeight();
}
