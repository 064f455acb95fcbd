/*
 * Supplies an ArenaCoreBlockEntity for each placed core block. On server levels it also returns a
 * ticker that forwards every tick to ArenaCoreBlockEntity.serverTick; client levels get no ticker,
 * so encounter logic runs only on the server.
 */
package com.brariro.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Block that hosts an arena's {@link ArenaCoreBlockEntity}, which runs the encounter lifecycle
 * on the server tick.
 */
public class ArenaCoreBlock extends BaseEntityBlock {
    public ArenaCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ArenaCoreBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // The ServerLevel bound by the pattern match is passed on instead of the lambda's own
        // level, so serverTick gets a ServerLevel without a cast. createTickerHelper yields null
        // when the requested type is not ARENA_CORE_BE.
        return level instanceof ServerLevel server
                ? createTickerHelper(type, ModWorld.ARENA_CORE_BE,
                        (lvl, pos, s, be) -> ArenaCoreBlockEntity.serverTick(server, pos, s, be))
                : null;
    }
}
