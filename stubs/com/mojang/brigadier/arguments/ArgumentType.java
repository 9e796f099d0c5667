// Stand-in for Brigadier's ArgumentType (Brigadier is not served here): parses one word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;

    /** Parses a number of the named kind and refuses one below the minimum. */
    static <N extends Comparable<N>> N parseNumber(String word, String kind, Function<String, N> parser, N minimum) throws CommandSyntaxException {
        N value;
        try {
            value = parser.apply(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected " + kind.toLowerCase() + " but found '" + word + "'");
        }
        if (value.compareTo(minimum) < 0) {
            throw new CommandSyntaxException(kind + " must not be less than " + minimum + ", found " + word);
        }
        return value;
    }
}
