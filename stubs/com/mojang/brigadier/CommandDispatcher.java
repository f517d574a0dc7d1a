// Stand-in for Brigadier: holds the registered command trees, parses a typed line and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Walks the tree word by word, taking the first child whose requirement the source meets and
     * that reads the next word; the last node reached must have a command.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> options = roots;
        ArgumentBuilder<S, ?> node = null;
        while (reader.canRead()) {
            if (node != null && reader.peek() != ' ') {
                throw new CommandSyntaxException("Incorrect argument for command at position " + reader.getCursor() + ": " + input);
            }
            if (node != null) {
                reader.skip();
            }
            ArgumentBuilder<S, ?> next = null;
            // Brigadier instead tries every relevant child and picks among the successful parses,
            // preferring one that reads the whole input; this stub stops at the first child that
            // parses.
            for (ArgumentBuilder<S, ?> child : options) {
                int start = reader.getCursor();
                try {
                    if (child.getRequirement().test(source)) {
                        Object value = child.parse(reader);
                        if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                            arguments.put(argument.getName(), value);
                        }
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    reader.setCursor(start);
                }
            }
            if (next == null) {
                throw new CommandSyntaxException((node == null ? "Unknown command: " : "Incorrect argument for command: ") + input);
            }
            node = next;
            options = node.getArguments();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
