// Stand-in for Minecraft's BlockParticleOption: block-textured particles.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleType getType, BlockState state) implements ParticleOptions {}
