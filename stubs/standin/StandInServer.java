// Stand-in for the game's dedicated server and the Fabric loader's start-up: it puts the named
// players online, creates the mod's `main` entrypoint from fabric.mod.json and initializes it,
// registers the commands, then ticks 20 times a second and runs console lines between ticks.
// A line is a command run as the console; "Name: command" runs it as that player; a line ending in
// a Tab prints the completions. Its own commands: give, tp, kill, state and stop.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

public class StandInServer {
    public final MinecraftServer server = new MinecraftServer();
    private final CommandDispatcher<class_2168> dispatcher = server.method_3734().getDispatcher();

    public StandInServer(String... playerNames) throws Exception {
        CommandRegistrationCallback.EVENT.clear();
        ServerTickEvents.END_SERVER_TICK.clear();
        ServerLivingEntityEvents.AFTER_DEATH.clear();
        for (String name : playerNames) {
            server.method_3760().method_14571().add(new class_3222(server.method_30002(), name, 64));
        }
        ((ModInitializer) entrypoint("main")).onInitialize();
        registerOwnCommands();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.DEDICATED);
    }

    /** Creates the class that fabric.mod.json names for the entrypoint, as the loader does. */
    public static Object entrypoint(String kind) throws Exception {
        // Unlike the Fabric loader, only the first class listed for the kind is created, through
        // its no-argument constructor, and an entry written as an object is not handled.
        try (Reader modJson = new InputStreamReader(StandInServer.class.getResourceAsStream("/fabric.mod.json"))) {
            JsonObject entrypoints = JsonParser.parseReader(modJson).getAsJsonObject().getAsJsonObject("entrypoints");
            return Class.forName(entrypoints.getAsJsonArray(kind).get(0).getAsString()).getDeclaredConstructor().newInstance();
        }
    }

    public class_3222 player(String name) {
        return server.method_3760().method_14571().stream()
                .filter(player -> player.toString().equals(name)).findFirst().orElse(null);
    }

    /** Runs one console line. */
    public void run(String line) {
        class_2168 source = server.method_3739();
        int colon = line.indexOf(':');
        class_3222 player = colon > 0 ? player(line.substring(0, colon)) : null;
        if (player != null) {
            source = new class_2168(server, player.toString(), 4, player);
            line = line.substring(colon + 1);
        }
        line = line.stripLeading();
        if (line.startsWith("/")) line = line.substring(1);
        if (line.endsWith("\t")) {
            List<String> completions = dispatcher.complete(line.substring(0, line.length() - 1), source);
            System.out.println(completions.isEmpty() ? "(no completions)" : String.join("  ", completions));
            return;
        }
        if (line.isBlank()) return;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }

    private void registerOwnCommands() {
        dispatcher.register(class_2170.method_9247("give")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                        .then(class_2170.method_9244("item", StringArgumentType.word())
                                .executes(context -> give(context, 1))
                                .then(class_2170.method_9244("count", IntegerArgumentType.integer(1))
                                        .executes(context -> give(context, IntegerArgumentType.getInteger(context, "count")))))));
        dispatcher.register(class_2170.method_9247("tp")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                        .then(class_2170.method_9244("y", DoubleArgumentType.doubleArg()).executes(context -> {
                            class_3222 target = target(context);
                            class_243 at = target.method_19538();
                            // Unlike the game's tp, which takes full coordinates, this changes
                            // only the height and keeps x and z.
                            target.method_33574(new class_243(at.x(), DoubleArgumentType.getDouble(context, "y"), at.z()));
                            return 1;
                        }))));
        dispatcher.register(class_2170.method_9247("kill")
                .then(class_2170.method_9244("player", StringArgumentType.word()).executes(context -> {
                    class_3222 target = target(context);
                    // The game's kill calls the entity's own kill method, while this deals
                    // Float.MAX_VALUE of generic damage and returns 0 when method_5643 refuses it.
                    return target.method_5643(target.method_48923().method_48817(), Float.MAX_VALUE) ? 1 : 0;
                })));
        dispatcher.register(class_2170.method_9247("state").executes(context -> {
            for (class_3218 world : server.getWorlds()) {
                System.out.println(world + " border: " + world.method_8621());
            }
            server.method_3760().method_14571().forEach(player -> System.out.println(player.describe()));
            return 1;
        }));
    }

    private class_3222 target(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 target = player(StringArgumentType.getString(context, "player"));
        if (target == null) throw new CommandSyntaxException("No player was found");
        return target;
    }

    private int give(CommandContext<class_2168> context, int count) throws CommandSyntaxException {
        List<class_1799> main = target(context).method_31548().field_7547;
        for (int slot = 0; slot < main.size(); slot++) {
            if (main.get(slot).method_7960()) {
                // Unlike the game's give, the item word is not checked against any item registry,
                // and the whole count goes into the first empty main slot without stacking.
                main.set(slot, new class_1799(StringArgumentType.getString(context, "item"), count));
                return 1;
            }
        }
        throw new CommandSyntaxException("The inventory is full");
    }

    public static void main(String[] args) throws Exception {
        StandInServer host = new StandInServer(args);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        console.setDaemon(true);
        console.start();
        System.out.println("Stand-in server started with " + host.server.method_3760().method_14571() + " online. Type 'stop' to end.");
        long nextTick = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.strip().equals("stop") || line.strip().equals("/stop")) return;
                host.run(line);
            }
            host.server.tick();
            nextTick += TimeUnit.MILLISECONDS.toNanos(50);
            TimeUnit.NANOSECONDS.sleep(nextTick - System.nanoTime());
        }
    }
}
