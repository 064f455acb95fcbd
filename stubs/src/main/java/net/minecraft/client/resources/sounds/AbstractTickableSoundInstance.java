// Stand-in for Minecraft's AbstractTickableSoundInstance: a sound that updates itself each client tick until it stops.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    protected final SoundSource source;
    protected float volume = 1.0f;
    protected boolean looping;
    protected int delay;
    protected boolean relative;
    protected SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;
    private boolean stopped;

    /**
     * The random source is ignored in this stub; Minecraft keeps it to pick among a sound's
     * variants.
     */
    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
    }

    public abstract void tick();

    @Override
    public float getVolume() { return volume; }

    @Override
    public net.minecraft.resources.Identifier getLocation() { return sound.location(); }

    @Override
    public SoundSource getSource() { return source; }

    public boolean isStopped() { return stopped; }

    protected final void stop() { stopped = true; }
}
