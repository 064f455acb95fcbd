// Stand-in for Minecraft's Block: a block kind with its default state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Block extends BlockBehaviour {
    public static final int UPDATE_CLIENTS = 2;

    private final BlockBehaviour.Properties properties;
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        this.properties = properties;
        Map<String, String> defaults = new LinkedHashMap<>();
        // The first listed value of each property becomes the default, unlike Minecraft, where
        // each block sets its own default state.
        for (Map.Entry<String, List<String>> e : properties.stateProperties.entrySet()) defaults.put(e.getKey(), e.getValue().get(0));
        this.defaultState = new BlockState(this, defaults);
    }

    public BlockBehaviour.Properties properties() { return properties; }
    public BlockState defaultBlockState() { return defaultState; }

    @Override public String toString() {
        return properties.key == null ? "block" : properties.key.identifier().toString();
    }
}
