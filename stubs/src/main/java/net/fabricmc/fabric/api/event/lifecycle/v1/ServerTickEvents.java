// Stand-in for Fabric API's ServerTickEvents: called after each level tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;

public final class ServerTickEvents {
    private ServerTickEvents() {}

    public interface EndLevelTick {
        void onEndTick(ServerLevel level);
    }

    public static final Event<EndLevelTick> END_LEVEL_TICK = new Event<>();
}
