// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees, parses a line and runs its command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    /** Walks the trees word by word (literals before arguments) and runs the command of the last node. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // The leading slash is dropped here; Brigadier's dispatcher leaves it, so Minecraft strips
        // it first.
        StringReader reader = new StringReader(input.startsWith("/") ? input.substring(1) : input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        reader.skipWhitespace();
        while (reader.canRead()) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : children)
                if (child instanceof LiteralArgumentBuilder<?> && child.parse(reader, arguments)) { next = child; break; }
            // The first argument child that reads a word wins, with no backtracking; Brigadier
            // tries all of them and keeps the best.
            if (next == null)
                for (ArgumentBuilder<S, ?> child : children)
                    if (!(child instanceof LiteralArgumentBuilder<?>) && child.parse(reader, arguments)) { next = child; break; }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            if (reader.canRead() && !Character.isWhitespace(reader.peek()))
                throw new CommandSyntaxException("Expected whitespace to end one argument: " + input);
            node = next;
            children = node.getChildren();
            reader.skipWhitespace();
        }
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
