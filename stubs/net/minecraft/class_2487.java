// Stand-in for the game's NBT compound: string and integer values, written as SNBT text.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        StringJoiner snbt = new StringJoiner(",", "{", "}");
        values.forEach((key, value) -> snbt.add(key + ":" + (value instanceof String ? "\"" + value + "\"" : value)));
        return snbt.toString();
    }
}
