// Stand-in for Minecraft's StructureSet: the structures a placement places.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import java.util.List;

public record StructureSet(List<Holder<Structure>> structures, StructurePlacement placement) {}
