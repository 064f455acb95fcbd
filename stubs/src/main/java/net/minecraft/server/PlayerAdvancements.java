// Stand-in for Minecraft's PlayerAdvancements: the criteria a player has been awarded.
package net.minecraft.server;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlayerAdvancements {
    private final Map<Identifier, Set<String>> done = new HashMap<>();

    /** Awards a criterion the advancement has; false when it has no such criterion or it was done. */
    public boolean award(AdvancementHolder adv, String criterion) {
        if (!adv.criteria().contains(criterion)) return false;
        return done.computeIfAbsent(adv.id(), k -> new HashSet<>()).add(criterion);
    }

    public boolean isDone(AdvancementHolder adv) {
        return done.getOrDefault(adv.id(), Set.of()).containsAll(adv.criteria());
    }
}
