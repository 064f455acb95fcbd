// Stand-in for Minecraft's BlockPosArgument: three block coordinates, each absolute or "~"-relative to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    private BlockPosArgument() {}

    public static BlockPosArgument blockPos() { return new BlockPosArgument(); }

    /**
     * Nothing checks that the position is loaded or inside the world, whereas Minecraft throws for
     * those.
     */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) {
        Coordinates c = context.getArgument(name, Coordinates.class);
        Vec3 at = context.getSource().getPosition();
        return BlockPos.containing(c.resolve(0, at.x), c.resolve(1, at.y), c.resolve(2, at.z));
    }

    @Override public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) reader.skipWhitespace();
            String word = reader.readUnquotedString();
            // A '^' local coordinate fails parsing here; Minecraft accepts them.
            relative[i] = word.startsWith("~");
            String number = relative[i] ? word.substring(1) : word;
            try {
                values[i] = number.isEmpty() && relative[i] ? 0 : Integer.parseInt(number);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Incomplete or invalid block position: " + word);
            }
        }
        return new Coordinates(values, relative);
    }

    /** The parsed words; a relative one is added to the source's position. */
    public record Coordinates(double[] values, boolean[] relative) {
        double resolve(int axis, double origin) { return relative[axis] ? origin + values[axis] : values[axis]; }
    }
}
