// Stand-in for Brigadier's CommandSyntaxException: typed input that is no valid command, with a readable message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
