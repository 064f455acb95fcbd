// Stand-in for Minecraft's DustParticleOptions: coloured dust with a scale.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    private static final ParticleType DUST = new ParticleType("dust");

    @Override public ParticleType getType() { return DUST; }
}
