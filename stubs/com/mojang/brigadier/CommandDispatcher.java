// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and parses and runs typed input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * Walks the input word by word down the registered trees, taking at each step the first child
     * that is there for this source and accepts the input, and runs the command of the node it ends on.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        InputReader reader = new InputReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = root;
        do {
            if (node != root) {
                if (node.getChildren().isEmpty() || reader.peek() != ' ') {
                    throw new CommandSyntaxException("Unexpected input: " + reader.readRest());
                }
                reader.cursor++;
            }
            ArgumentBuilder<S> next = null;
            CommandSyntaxException failure = null;
            for (ArgumentBuilder<S> child : node.getChildren()) {
                if (!child.getRequirement().test(source)) continue;
                int start = reader.cursor;
                try {
                    if (child.parse(reader, context)) {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    failure = e;
                }
                reader.cursor = start;
            }
            if (next == null) {
                if (failure != null) throw failure;
                throw new CommandSyntaxException(node == root ? "Unknown command: " + input
                        : "Unexpected input: " + reader.readRest());
            }
            node = next;
        } while (reader.canRead());
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command, more input is needed: " + input);
        }
        return node.getCommand().run(context);
    }
}
