// Stand-in for Brigadier's CommandSyntaxException (Brigadier is not served here): a command that
// could not be parsed or run, with a readable message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
