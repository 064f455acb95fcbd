// Stand-in for Minecraft's BlockState: a block with values for its state properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BlockState {
    private final Block block;
    private final Map<String, String> values;

    public BlockState(Block block, Map<String, String> values) {
        this.block = block;
        this.values = new TreeMap<>(values);
    }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean isAir() { return block == Blocks.AIR; }
    /**
     * Any block with collision counts as solid here, unlike Minecraft, which decides solidity from
     * the block's shape.
     */
    public boolean isSolid() { return block.properties().collision; }
    public Map<String, String> values() { return values; }
    public String getValue(String property) { return values.get(property); }

    /** This state with one property changed; null when the block has no such property or value. */
    public BlockState setValue(String property, String value) {
        List<String> allowed = block.properties().stateProperties.get(property);
        // Minecraft throws IllegalArgumentException here instead of giving null.
        if (allowed == null || !allowed.contains(value)) return null;
        Map<String, String> v = new TreeMap<>(values);
        v.put(property, value);
        return new BlockState(block, v);
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        // Always a full cube or nothing, unlike Minecraft, which gives the real shape of a slab or
        // stair.
        return block.properties().collision ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    @Override public String toString() {
        String id = String.valueOf(block);
        if (values.isEmpty()) return id;
        StringBuilder b = new StringBuilder(id).append('[');
        values.forEach((k, v) -> b.append(k).append('=').append(v).append(','));
        b.setLength(b.length() - 1);
        return b.append(']').toString();
    }
}
