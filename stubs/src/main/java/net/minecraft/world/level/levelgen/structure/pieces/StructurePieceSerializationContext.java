// Stand-in for Minecraft's StructurePieceSerializationContext: what piece save and load are given (nothing the mod reads).
package net.minecraft.world.level.levelgen.structure.pieces;

public record StructurePieceSerializationContext() {}
