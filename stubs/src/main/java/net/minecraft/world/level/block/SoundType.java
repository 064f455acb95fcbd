// Stand-in for Minecraft's SoundType: a block's step and break sounds, by name.
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType STONE = new SoundType("stone");
}
