// Stand-in for Minecraft's ServerPlayer: the server's player, with the messages, sounds, particles and
// payloads that reach it.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    public final List<Component> overlayMessages = new ArrayList<>();
    public final List<Component> systemMessages = new ArrayList<>();
    public final List<SoundEvent> soundsHeard = new ArrayList<>();
    public final List<CustomPacketPayload> payloadsReceived = new ArrayList<>();
    public final Map<String, Integer> particlesSeen = new HashMap<>();
    /** The boss bars this player tracks; each shows while it is visible. */
    public final java.util.Set<ServerBossEvent> bossBars = new java.util.LinkedHashSet<>();

    public ServerPlayer(Level level) { super(EntityTypes.PLAYER, level); }

    /**
     * Fixed in this stub; the game's player returns its profile name.
     */
    @Override public Component getName() { return Component.literal("Player"); }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public PlayerAdvancements getAdvancements() { return advancements; }

    @Override public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
        level().getServer().console().line("[overlay] " + message.getString());
    }

    /**
     * Recorded and echoed to the console here, where the game sends the message to the player's
     * client.
     */
    @Override public void sendSystemMessage(Component message) {
        systemMessages.add(message);
        level().getServer().console().line("[chat] " + message.getString());
    }

    void hear(SoundEvent sound) {
        soundsHeard.add(sound);
        level().getServer().console().line("[sound] " + sound.location());
    }
}
