// Stand-in for Brigadier's StringArgumentType: one word or a quoted phrase, or the whole rest of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.InputReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType string() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(InputReader reader) throws CommandSyntaxException {
        if (greedy) return reader.readRest();
        // Brigadier limits unquoted words to letters, digits and _-.+, and also accepts single
        // quotes and backslash escapes; this stub does neither.
        if (!reader.canRead() || reader.peek() != '"') return reader.readWord();
        String quoted = reader.readQuoted();
        if (quoted == null) throw new CommandSyntaxException("Unclosed quote: " + reader.readRest());
        return quoted;
    }
}
