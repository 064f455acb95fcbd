// Stand-in for Minecraft's ServerBossEvent: a boss bar shown, while visible, to the players added to it.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

import java.util.UUID;

public class ServerBossEvent extends BossEvent {
    private boolean visible = true;

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    public void addPlayer(ServerPlayer p) { p.bossBars.add(this); }
    public void removePlayer(ServerPlayer p) { p.bossBars.remove(this); }
    public void setVisible(boolean v) { visible = v; }
    public boolean isVisible() { return visible; }
}
