// Stand-in for Minecraft's ServerBossEvent: a boss bar shown to the players added to it while visible.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    public void addPlayer(ServerPlayer p) { players.add(p); }
    public void removePlayer(ServerPlayer p) { players.remove(p); }
    public void setVisible(boolean v) { visible = v; }
    public boolean isVisible() { return visible; }

    /** The players who see the bar: none while it is hidden. */
    public Set<ServerPlayer> getPlayers() { return visible ? players : Set.of(); }
}
