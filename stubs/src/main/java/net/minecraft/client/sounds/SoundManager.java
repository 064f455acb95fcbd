// Stand-in for Minecraft's SoundManager: the active sounds; plays, stops and ticks them.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> active = new ArrayList<>();

    public SoundEngine.PlayResult play(SoundInstance sound) {
        boolean silent = sound.getVolume() <= 0f;
        if (silent && !sound.canStartSilent()) return SoundEngine.PlayResult.NOT_STARTED;
        active.add(sound);
        return silent ? SoundEngine.PlayResult.STARTED_SILENTLY : SoundEngine.PlayResult.STARTED;
    }

    public boolean isActive(SoundInstance sound) { return active.contains(sound); }

    public void stop(SoundInstance sound) { active.remove(sound); }

    /** One client tick: tickable sounds update, and those that stopped are dropped. */
    public void tick() {
        for (SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof AbstractTickableSoundInstance t) {
                t.tick();
                if (t.isStopped()) active.remove(t);
            }
        }
    }
}
