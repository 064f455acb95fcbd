// Stand-in for Minecraft's LevelChunk: the block entities of one chunk column.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import java.util.Map;

public record LevelChunk(Map<BlockPos, BlockEntity> getBlockEntities) {}
