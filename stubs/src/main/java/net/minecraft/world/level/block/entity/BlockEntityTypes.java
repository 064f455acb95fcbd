// Stand-in for Minecraft's vanilla block entity types: containers (chest, barrel) and the vault.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.vault.VaultBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityTypes {
    private BlockEntityTypes() {}

    public interface Factory {
        BlockEntity create(BlockPos pos, BlockState state);
    }

    public static BlockEntity container(BlockPos pos, BlockState state) {
        return new RandomizableContainerBlockEntity(pos, state);
    }

    public static BlockEntity vault(BlockPos pos, BlockState state) { return new VaultBlockEntity(pos, state); }

    /** A vanilla block that carries a block entity made by its factory. */
    public static final class Holder extends Block implements EntityBlock {
        private final Factory factory;

        public Holder(BlockBehaviour.Properties p, Factory factory) {
            super(p);
            this.factory = factory;
        }

        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return factory.create(pos, state); }
    }
}
