// Stand-in for the game's command source: the console (no player) or a player, with a permission
// level; feedback and errors are printed on the console with the source's name.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final String name;
    private final int permissionLevel;
    private final class_3222 player;

    public class_2168(MinecraftServer server, String name, int permissionLevel, class_3222 player) {
        this.server = server;
        this.name = name;
        this.permissionLevel = permissionLevel;
        this.player = player;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3218 method_9225() {
        return player != null ? player.method_51469() : server.method_30002();
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("Only a player can run this command");
        return player;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        System.out.println("[" + name + "] " + feedback.get().getString());
    }

    public void method_9213(class_2561 message) {
        System.out.println("[" + name + "] Error: " + message.getString());
    }
}
