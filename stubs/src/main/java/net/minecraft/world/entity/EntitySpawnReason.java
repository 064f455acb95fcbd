// Stand-in for Minecraft's EntitySpawnReason: why an entity was created.
package net.minecraft.world.entity;

public enum EntitySpawnReason { TRIGGERED, STRUCTURE, SPAWN_ITEM_USE, COMMAND, LOAD }
