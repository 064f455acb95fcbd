// Stand-in for Minecraft's Minecraft: the one client, with its player, level view, HUD, font and sound; ticked
// with the integrated server, and drawing one frame per tick.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The HUD's size in GUI pixels (1280 x 720 at GUI scale 3). */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;

    public LocalPlayer player;
    public ClientLevel level;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private final FirstPersonHandsAndItemsRenderer firstPerson = new FirstPersonHandsAndItemsRenderer();
    public final AvatarRenderer avatarRenderer = new AvatarRenderer(new EntityRendererProvider.Context());
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private MinecraftServer server;
    /** How many times the resource packs were reloaded. */
    public int resourceReloads;
    /** The last frame: its HUD, what the world submitted, and what the first-person hands submitted. */
    public GuiGraphicsExtractor hud;
    public SubmitNodeCollector world, hands;
    private Set<String> shownText = Set.of();
    private Map<UUID, String> shownBars = Map.of();

    public static Minecraft getInstance() { return INSTANCE; }

    public SoundManager getSoundManager() { return soundManager; }
    public MusicManager getMusicManager() { return musicManager; }
    public MinecraftServer getSingleplayerServer() { return server; }

    /** Reloading restarts the sound engine, which stops every sound. */
    public void reloadResourcePacks() {
        resourceReloads++;
        soundManager.stopAll();
    }

    /** Leaves the open world (one client tick without it), then joins the server's world as its player. */
    public void join(MinecraftServer server) {
        if (level != null) {
            level = null;
            player = null;
            shownBars.values().forEach(s -> this.server.console().line("[bar] removed: " + s));
            shownBars = Map.of();
            tick();
        }
        this.server = server;
        level = new ClientLevel(server.overworld());
        player = new LocalPlayer(level, server.player());
        musicManager.playing = true;
    }

    /** One client tick: the world's state arrives, sounds and the mods tick, then a frame is drawn. */
    public void tick() {
        if (level != null) {
            player.mirror();
            level.sync(player);
        }
        soundManager.tick();
        for (ClientTickEvents.EndTick l : ClientTickEvents.END_CLIENT_TICK.listeners()) l.onEndTick(this);
        if (level != null) frame(new DeltaTracker(1f, 0f));
    }

    /** Entities within 64 blocks (players as avatars), the local player's hands, then the HUD. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void frame(DeltaTracker delta) {
        float partial = delta.getGameTimeDeltaPartialTick(true);
        world = new SubmitNodeCollector();
        for (Entity e : level.getEntitiesOfClass(Entity.class, player.getBoundingBox().inflate(64))) {
            EntityRenderer r = e instanceof Player ? avatarRenderer : renderers.computeIfAbsent(e.getType(), t -> {
                EntityRendererProvider<?> p = EntityRendererRegistry.get(t);
                return p == null ? null : p.create(new EntityRendererProvider.Context());
            });
            if (r != null) r.render(e, partial, new PoseStack(), world);
        }
        hands = new SubmitNodeCollector();
        PlayerRenderState state = new PlayerRenderState();
        state.avatarRenderState = new AvatarRenderState();
        avatarRenderer.extractRenderState(player, state.avatarRenderState, partial);
        firstPerson.submitHands(player, state, partial, new PoseStack(), hands);
        hud = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
        HudElementRegistry.render(hud, delta);
        // The start shows each HUD text once, when it appears.
        Set<String> text = new HashSet<>();
        for (GuiGraphicsExtractor.Drawn d : hud.drawn)
            if (d.text() != null && !d.text().isEmpty() && text.add(d.text()) && !shownText.contains(d.text()))
                server.console().line("[title] " + d.text());
        shownText = text;
        // ... and each boss bar the player tracks when it is added, changes or is removed.
        Map<UUID, String> bars = new LinkedHashMap<>();
        for (ServerBossEvent b : server.player().bossBars)
            bars.put(b.getId(), b.getName().getString() + " " + Math.round(b.getProgress() * 100) + "% "
                    + b.getColor().name().toLowerCase(Locale.ROOT) + (b.shouldCreateWorldFog() ? " fog" : " no fog")
                    + (b.isVisible() ? " visible" : " hidden"));
        bars.forEach((id, s) -> {
            if (!s.equals(shownBars.get(id))) server.console().line("[bar] " + (shownBars.containsKey(id) ? "" : "added: ") + s);
        });
        shownBars.forEach((id, s) -> {
            if (!bars.containsKey(id)) server.console().line("[bar] removed: " + s);
        });
        shownBars = bars;
        player.sendPosition();
    }
}
