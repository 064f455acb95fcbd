// Stand-in for Minecraft's BossEvent: a boss bar's name, progress, colour, overlay and flags.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

import java.util.UUID;

public abstract class BossEvent {
    /**
     * Fewer values than the game's enums, which also have colours such as BLUE and overlays such
     * as NOTCHED_6; the game can also change the overlay.
     */
    public enum BossBarColor { PINK, RED, PURPLE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_10 }

    private final UUID id;
    protected Component name;
    protected float progress = 1f;
    protected BossBarColor color;
    protected final BossBarOverlay overlay;
    protected boolean darkenScreen, createWorldFog;

    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public UUID getId() { return id; }
    public Component getName() { return name; }
    public float getProgress() { return progress; }
    public BossBarColor getColor() { return color; }
    public boolean shouldCreateWorldFog() { return createWorldFog; }

    public void setName(Component n) { name = n; }
    public void setProgress(float p) { progress = p; }
    public void setColor(BossBarColor c) { color = c; }
    public BossEvent setDarkenScreen(boolean d) { darkenScreen = d; return this; }
    public BossEvent setCreateWorldFog(boolean f) { createWorldFog = f; return this; }
}
