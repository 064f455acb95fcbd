// Stand-in for Minecraft's WorldGenLevel: the world as structure pieces draw into it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Declares six methods and extends nothing, unlike Minecraft's, which extends ServerLevelAccessor.
 */
public interface WorldGenLevel {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    BlockState getBlockState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    int getHeight(Heightmap.Types type, int x, int z);

    boolean addFreshEntity(Entity e);

    ServerLevel getLevel();
}
