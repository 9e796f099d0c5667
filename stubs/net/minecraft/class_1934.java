// Stand-in for the game's game modes, looked up by name; field_9215 is survival.
package net.minecraft;

import java.util.List;

public final class class_1934 {
    public static final class_1934 field_9215 = new class_1934("survival");
    private static final List<String> NAMES = List.of("survival", "creative", "adventure", "spectator");
    private final String name;

    private class_1934(String name) {
        this.name = name;
    }

    public static class_1934 method_8378(String name, class_1934 fallback) {
        return NAMES.contains(name) ? new class_1934(name) : fallback;
    }

    @Override
    public String toString() {
        return name;
    }
}
