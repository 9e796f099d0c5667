// Stand-in for the game's server: the overworld, nether and end, the player manager, the command
// manager, the console's command source and the tick count. Each tick runs the world borders,
// then the END_SERVER_TICK listeners.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

/**
 * Keeps three worlds, keyed by identifier and created up front, and one console source at
 * permission level 4 with no entity. Unlike the game's server, a tick here moves no entities or
 * chunks and fires no START_SERVER_TICK event.
 */
public class MinecraftServer {
    private static final class_2960 OVERWORLD = class_2960.method_60654("overworld");
    private final Map<class_2960, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();
    private final class_2168 console = new class_2168(this, "Server", 4, null);
    private int ticks;

    public MinecraftServer() {
        for (class_2960 key : new class_2960[] {OVERWORLD, class_1937.field_25180, class_1937.field_25181}) {
            worlds.put(key, new class_3218(key));
        }
    }

    public class_3218 method_30002() {
        return worlds.get(OVERWORLD);
    }

    public class_3218 method_3847(class_2960 key) {
        return worlds.get(key);
    }

    public Iterable<class_3218> getWorlds() {
        return worlds.values();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    public class_2168 method_3739() {
        return console;
    }

    public int method_3780() {
        return ticks;
    }

    public void tick() {
        ticks++;
        worlds.values().forEach(world -> world.method_8621().tick());
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
