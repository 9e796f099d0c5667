// Stand-in for the game's SNBT reader: reads back the flat compounds that item stacks write.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2522 {
    public static class_2487 method_10718(String text) throws CommandSyntaxException {
        String body = text.strip();
        if (!body.startsWith("{") || !body.endsWith("}")) {
            throw new CommandSyntaxException("Expected a compound in braces: " + text);
        }
        class_2487 nbt = new class_2487();
        body = body.substring(1, body.length() - 1);
        if (body.isBlank()) return nbt;
        // Splitting on each comma breaks quoted values that hold one; the game's reader also takes
        // nesting, lists, typed numbers and bare strings.
        for (String entry : body.split(",")) {
            int colon = entry.indexOf(':');
            if (colon < 1) throw new CommandSyntaxException("Expected key:value but found '" + entry + "'");
            String key = entry.substring(0, colon).strip();
            String value = entry.substring(colon + 1).strip();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                nbt.put(key, value.substring(1, value.length() - 1));
            } else {
                try {
                    nbt.put(key, Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    throw new CommandSyntaxException("Invalid value '" + value + "' for " + key);
                }
            }
        }
        return nbt;
    }
}
