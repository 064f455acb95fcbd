// Stand-in for Minecraft's VaultBlockEntity: a vault block's entity holding its config.
package net.minecraft.world.level.block.entity.vault;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class VaultBlockEntity extends BlockEntity {
    private VaultConfig config;

    /** The vanilla vault type is not modelled, so the type is left unset. */
    public VaultBlockEntity(BlockPos pos, BlockState state) { super(null, pos, state); }

    public VaultConfig getConfig() { return config; }
    public void setConfig(VaultConfig config) { this.config = config; }
}
