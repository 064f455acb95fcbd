// Stand-in for Minecraft's SoundManager: the active sounds; plays, stops and ticks them.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class SoundManager {
    private final List<SoundInstance> active = new ArrayList<>();

    /** The sound ids of every mod's sounds.json, read once. */
    private static Set<Identifier> known;

    /** A sound of a mod's namespace starts only when the mod's sounds.json has its id. */
    public SoundEngine.PlayResult play(SoundInstance sound) {
        if (known == null) {
            known = new HashSet<>();
            ResourceManager.listJson("assets", "").forEach((file, json) -> {
                if (file.getPath().equals("sounds"))
                    json.getAsJsonObject().keySet().forEach(k -> known.add(Identifier.fromNamespaceAndPath(file.getNamespace(), k)));
            });
        }
        Identifier id = sound.getLocation();
        if (!id.getNamespace().equals("minecraft") && !known.contains(id)) return SoundEngine.PlayResult.NOT_STARTED;
        boolean silent = sound.getVolume() <= 0f;
        if (silent && !sound.canStartSilent()) return SoundEngine.PlayResult.NOT_STARTED;
        active.add(sound);
        show("started", sound);
        return silent ? SoundEngine.PlayResult.STARTED_SILENTLY : SoundEngine.PlayResult.STARTED;
    }

    public boolean isActive(SoundInstance sound) { return active.contains(sound); }

    public void stop(SoundInstance sound) {
        if (active.remove(sound)) show("stopped", sound);
    }

    public void stopAll() {
        for (SoundInstance sound : List.copyOf(active)) stop(sound);
    }

    /** The start prints each sound starting and stopping, under its source, e.g. "[music] started ...". */
    private static void show(String what, SoundInstance sound) {
        Minecraft.getInstance().getSingleplayerServer().console()
                .line("[" + sound.getSource().name().toLowerCase(Locale.ROOT) + "] " + what + " " + sound.getLocation());
    }

    /** One client tick: tickable sounds update, and those that stopped are dropped. */
    public void tick() {
        for (SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof AbstractTickableSoundInstance t) {
                t.tick();
                if (t.isStopped()) stop(t);
            }
        }
    }
}
