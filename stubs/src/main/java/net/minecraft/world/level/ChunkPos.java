// Stand-in for Minecraft's ChunkPos: a 16x16 chunk column.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
    /** Both coordinates in one long: x in the low 32 bits, z in the high 32 bits. */
    public long pack() { return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32; }

    public int getMiddleBlockX() { return (x << 4) + 8; }
    public int getMiddleBlockZ() { return (z << 4) + 8; }
}
