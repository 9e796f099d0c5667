// Stand-in for the game's server player: a name, a position, health, a game mode, status effects
// and an inventory.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A player kept as plain fields, placed at (0, y, 0). Unlike the game, a new status effect
 * replaces any of the same type instead of merging with it, and the registry lookup is an empty
 * object.
 */
public class class_3222 extends class_1309 {
    private static final class_5455 REGISTRIES = new class_5455() {
    };
    private final String name;
    private final class_1661 inventory = new class_1661();
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    private class_1934 gameMode = class_1934.field_9215;

    public class_3222(class_3218 world, String name, double y) {
        super(world);
        this.name = name;
        method_33574(new class_243(0, y, 0));
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_3218 method_51469() {
        return (class_3218) getWorld();
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_5455 method_56673() {
        return REGISTRIES;
    }

    public void method_6092(class_1293 effect) {
        effects.put(effect.getEffect(), effect);
    }

    public void method_6012() {
        effects.clear();
    }

    public void method_7336(class_1934 gameMode) {
        this.gameMode = gameMode;
    }

    public class_1934 getGameMode() {
        return gameMode;
    }

    public List<class_1293> getEffects() {
        return new ArrayList<>(effects.values());
    }

    @Override
    public String toString() {
        return name;
    }

    /** The line that the stand-in server's `state` prints for this player. */
    public String describe() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < inventory.field_7547.size(); i++) {
            if (!inventory.field_7547.get(i).method_7960()) items.add(i + "=" + inventory.field_7547.get(i));
        }
        for (int i = 0; i < inventory.field_7548.size(); i++) {
            if (!inventory.field_7548.get(i).method_7960()) items.add("armor " + i + "=" + inventory.field_7548.get(i));
        }
        if (!inventory.field_7544.get(0).method_7960()) items.add("offhand=" + inventory.field_7544.get(0));
        return String.format("%s: Y %d, health %.1f, %s, effects %s, inventory %s", name, method_31478(), getHealth(), gameMode, effects.values(), items);
    }
}
