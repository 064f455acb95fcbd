// Stand-in for Minecraft's ClientLevel: the client's view of the world, refreshed each client tick from the
// server's level it shows (one process: the same entities, with the local player in place of its server player).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level world;
    public final List<SoundEvent> soundsPlayed = new ArrayList<>();

    public ClientLevel(Level world) { this.world = world; }

    @Override public boolean isClientSide() { return true; }

    /** Takes the world's entities and game time, as the server's updates bring them. */
    public void sync(LocalPlayer player) {
        entities.clear();
        for (Entity e : world.entities()) entities.add(e.getId() == player.getId() ? player : e);
        gameTime = world.getGameTime();
    }

    public List<Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        playLocalSound(x, y, z, sound, source, volume, pitch, false);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        soundsPlayed.add(sound);
        Minecraft.getInstance().getSingleplayerServer().console().line("[sound] " + sound.location());
    }
}
