// Stand-in for Minecraft's BlockStateParser: reads "ns:id[prop=value,...]" against the block registry.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockStateParser {
    private BlockStateParser() {}

    /** An unknown block, an unknown property or value, or a malformed spec is refused. */
    public static BlockResult parseForBlock(Registry<Block> blocks, String spec, boolean allowNbt) throws CommandSyntaxException {
        // allowNbt is ignored here; Minecraft's parser reads a trailing {...} tag only when
        // allowNbt is true.
        int open = spec.indexOf('[');
        String id = open < 0 ? spec : spec.substring(0, open);
        Block block = blocks.getValue(Identifier.parse(id));
        if (block == null) throw new CommandSyntaxException("Unknown block type '" + id + "'");
        BlockState state = block.defaultBlockState();
        if (open < 0) return new BlockResult(state);
        if (!spec.endsWith("]")) throw new CommandSyntaxException("Expected ']' to close block state properties: " + spec);
        String props = spec.substring(open + 1, spec.length() - 1);
        if (props.isEmpty()) return new BlockResult(state);
        for (String pair : props.split(",", -1)) {
            int eq = pair.indexOf('=');
            if (eq < 0) throw new CommandSyntaxException("Expected value for property '" + pair + "' on block " + id);
            String name = pair.substring(0, eq), value = pair.substring(eq + 1);
            // A repeated property just overwrites the earlier value here, while Minecraft refuses
            // it as a duplicate.
            BlockState next = state.setValue(name, value);
            if (next == null)
                throw new CommandSyntaxException("Block " + id + " has no property '" + name + "' with value '" + value + "'");
            state = next;
        }
        return new BlockResult(state);
    }

    public record BlockResult(BlockState blockState) {}
}
