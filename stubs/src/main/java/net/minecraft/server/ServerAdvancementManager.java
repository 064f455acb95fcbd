// Stand-in for Minecraft's ServerAdvancementManager: the loaded advancements by id.
package net.minecraft.server;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

import java.util.HashMap;
import java.util.Map;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> byId = new HashMap<>();

    public AdvancementHolder get(Identifier id) { return byId.get(id); }

    public void add(AdvancementHolder adv) { byId.put(adv.id(), adv); }
}
