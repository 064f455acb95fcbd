// Stand-in for Minecraft's ColorParticleOption: tinted particles.
package net.minecraft.core.particles;

public record ColorParticleOption(ParticleType getType, float r, float g, float b) implements ParticleOptions {
    public static ColorParticleOption create(ParticleType type, float r, float g, float b) {
        return new ColorParticleOption(type, r, g, b);
    }
}
