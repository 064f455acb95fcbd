// Stand-in for Minecraft's ParticleType (and SimpleParticleType): a particle kind by name.
package net.minecraft.core.particles;

public record ParticleType(String name) implements ParticleOptions {
    @Override public ParticleType getType() { return this; }
}
