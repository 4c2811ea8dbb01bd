// Stand-in for Brigadier's IntegerArgumentType: a whole number within a range.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.InputReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min) {
        return integer(min, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(InputReader reader) throws CommandSyntaxException {
        String word = reader.readWord();
        int value;
        try {
            value = Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a whole number, got '" + word + "'");
        }
        // The wording differs from Brigadier's, which reports that the integer must not be less
        // than the minimum or more than the maximum.
        if (value < min || value > max) {
            throw new CommandSyntaxException(value + " is out of range: it must be from " + min + " to " + max);
        }
        return value;
    }
}
