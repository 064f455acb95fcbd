// Stand-in for Minecraft's AdvancementHolder: a loaded advancement, its id and the names of its criteria.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

import java.util.Set;

public record AdvancementHolder(Identifier id, Set<String> criteria) {}
