/*
 * Loads a game definition from a named JSON file in configDir and starts it, stops running game
 * tasks and reports their status. Loading checks for other tasks, checks that the file exists,
 * parses it with Fenbetor.GSON and requires at least one phase. It then stores and starts a new
 * BattleRoyaleTask, and a juggernaut starting gamemode also creates a JuggernautTask. stop and
 * status work only through the static fields battleRoyaleTask, juggernautTask and moveTask in
 * Fenbetor.
 */
package fenbetor.redaxolotl.commands;

import com.google.gson.JsonSyntaxException;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;

import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.server.MinecraftServer;

import fenbetor.redaxolotl.Fenbetor;
import fenbetor.redaxolotl.tasks.JuggernautTask;

/**
 * Registers /battleroyale with load, stop and status. Game state lives in static fields of
 * Fenbetor.
 */
public class BattleRoyale {

    /**
     * The root literal is gated by method_9259(2), not the 4 used by autostart. Suggestions for
     * load list every .json file name in configDir without its extension. An IOException while
     * listing gives none.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher, Path configDir) {
        dispatcher.register(
                class_2170.method_9247("battleroyale")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("load")
                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                        .suggests((context, builder) -> {
                                            try (Stream<Path> files = Files.list(configDir)) {
                                                return class_2172.method_9264(files.filter(path -> path.toString().endsWith(".json")).map(path -> path.getFileName().toString().replace(".json", "")), builder);
                                            } catch (IOException e) {
                                                return Suggestions.empty();
                                            }
                                        })
                                        .executes(context -> executeBattleRoyaleLoadCommand(context, configDir))))
                        .then(class_2170.method_9247("stop").executes(BattleRoyale::executeBattleRoyaleStop))
                        .then(class_2170.method_9247("status").executes(BattleRoyale::executeBattleRoyaleStatus))
        );
    }

    private static int executeBattleRoyaleLoadCommand(CommandContext<class_2168> context, Path configDir) {
        // Checked first so nothing is parsed or started while another task is active; this handler
        // returns 0 without a message of its own.
        if (Fenbetor.isAnyTaskActive(context.getSource())) return 0;
        String configName = StringArgumentType.getString(context, "name");
        Path requestedConfigFile = configDir.resolve(configName + ".json");
        if (!Files.exists(requestedConfigFile)) {
            context.getSource().method_9213(class_2561.method_43470("Config file '" + configName + ".json' not found."));
            return 0;
        }
        Fenbetor.BattleRoyaleConfig loadedConfig;
        // Read failures and malformed JSON both send a generic error to the sender and print the
        // stack trace. Try-with-resources closes the reader in either case.
        try (FileReader reader = new FileReader(requestedConfigFile.toFile())) {
            loadedConfig = Fenbetor.GSON.fromJson(reader, Fenbetor.BattleRoyaleConfig.class);
        } catch (IOException | JsonSyntaxException e) {
            context.getSource().method_9213(class_2561.method_43470("Failed to load or parse config '" + configName + ".json'. Check console for errors."));
            e.printStackTrace();
            return 0;
        }
        class_2168 source = context.getSource();
        MinecraftServer server = source.method_9211();
        // An empty config file parses to null
        if (loadedConfig == null || loadedConfig.phases() == null || loadedConfig.phases().isEmpty()) {
            source.method_9213(class_2561.method_43470("Config error: No phases defined in " + configName + ".json."));
            return 0;
        }
        // The task is stored and started before the juggernaut check, so the broadcast below has
        // already gone out even when that branch then aborts.
        Fenbetor.battleRoyaleTask = new Fenbetor.BattleRoyaleTask(loadedConfig);
        Fenbetor.battleRoyaleTask.start(server);
        server.method_3760().method_43514(class_2561.method_43470("A game is starting with settings from '" + configName + "'!"), false);
        // The gamemode match ignores case, and a null startingGamemode skips the branch. With
        // nobody online, the started task is stopped and its field cleared, so no battle royale is
        // left running.
        if (loadedConfig.startingGamemode() != null && loadedConfig.startingGamemode().equalsIgnoreCase("juggernaut")) {
            if (server.method_3760().method_14571().isEmpty()) {
                source.method_9213(class_2561.method_43470("Cannot start Juggernaut, no players are online."));
                Fenbetor.battleRoyaleTask.stop(server);
                Fenbetor.battleRoyaleTask = null;
                return 0;
            }
            Fenbetor.juggernautTask = new JuggernautTask(server, loadedConfig);
        }
        return 1;
    }

    private static int executeBattleRoyaleStop(CommandContext<class_2168> context) {
        MinecraftServer server = context.getSource().method_9211();
        boolean stoppedSomething = false;
        // moveTask is cleared only when a battle royale was active, and it gets no stop call. Both
        // tasks are checked on their own, so one command can end either or both with a single
        // broadcast.
        if (Fenbetor.battleRoyaleTask != null) { Fenbetor.battleRoyaleTask.stop(server); Fenbetor.battleRoyaleTask = null; if(Fenbetor.moveTask != null) { Fenbetor.moveTask = null; } stoppedSomething = true; }
        if (Fenbetor.juggernautTask != null) { Fenbetor.juggernautTask.stop(); Fenbetor.juggernautTask = null; stoppedSomething = true; }
        if(stoppedSomething) { server.method_3760().method_43514(class_2561.method_43470("The game has been stopped."), false); return 1; }
        context.getSource().method_9213(class_2561.method_43470("No game is currently active."));
        return 0;
    }

    private static int executeBattleRoyaleStatus(CommandContext<class_2168> context) {
        // Juggernaut status takes priority only while isRunning is true. Otherwise the battle
        // royale status is shown, even if a juggernautTask that is no longer running is still set.
        if (Fenbetor.juggernautTask != null && Fenbetor.juggernautTask.isRunning()) { context.getSource().method_9226(() -> class_2561.method_43470(Fenbetor.juggernautTask.getStatus()), false); return 1; }
        if (Fenbetor.battleRoyaleTask != null) { context.getSource().method_9226(() -> class_2561.method_43470(Fenbetor.battleRoyaleTask.getStatus()), false); return 1; }
        context.getSource().method_9213(class_2561.method_43470("No game is currently active."));
        return 0;
    }
}
