// Stand-in for Brigadier's FloatArgumentType (Brigadier is not served here).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    private final float minimum;

    private FloatArgumentType(float minimum) {
        this.minimum = minimum;
    }

    public static FloatArgumentType floatArg(float min) {
        return new FloatArgumentType(min);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(String word) throws CommandSyntaxException {
        // Float.valueOf also accepts NaN, Infinity and 1e3, which Brigadier's number reader
        // refuses.
        return ArgumentType.parseNumber(word, "Float", Float::valueOf, minimum);
    }
}
