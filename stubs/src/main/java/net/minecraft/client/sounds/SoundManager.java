// Stand-in for Minecraft's SoundManager: the active sounds; plays, stops and ticks them.
package net.minecraft.client.sounds;

import com.google.gson.JsonParser;
import net.minecraft.resources.Identifier;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> active = new ArrayList<>();

    /** A sound of a mod's namespace starts only when the mod's sounds.json has its id. */
    public SoundEngine.PlayResult play(SoundInstance sound) {
        Identifier id = sound.getLocation();
        if (!id.getNamespace().equals("minecraft")) {
            URL file = SoundManager.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/sounds.json");
            try (Reader r = file == null ? null : new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                if (r == null || !JsonParser.parseReader(r).getAsJsonObject().has(id.getPath())) return SoundEngine.PlayResult.NOT_STARTED;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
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
