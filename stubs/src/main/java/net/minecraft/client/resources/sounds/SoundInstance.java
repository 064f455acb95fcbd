// Stand-in for Minecraft's SoundInstance: one playing sound as the sound manager sees it.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    static RandomSource createUnseededRandom() { return RandomSource.create(); }

    float getVolume();

    Identifier getLocation();

    SoundSource getSource();

    /** Whether the sound may start while its volume is still zero. */
    default boolean canStartSilent() { return false; }
}
