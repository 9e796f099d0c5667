/*
 * Lets operators manage a weighted list of game config names used by an automatic game loop, and
 * switch that loop on or off. register wires five subcommands under autostart. Each changing
 * handler reads the current Fenbetor.autoStartConfig, builds a replacement record, assigns it back
 * to that static field and then calls Fenbetor.saveAutoStartConfig, so that field is the state
 * every handler shares. Config names refer to .json files in configDir, which add checks for and
 * tab completion lists.
 */
package fenbetor.redaxolotl.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;

import fenbetor.redaxolotl.Fenbetor;

/**
 * Registers the /autostart subcommands. Every change builds a new AutoStartConfig, assigns it to
 * Fenbetor.autoStartConfig and then saves it.
 */
public class AutoStartCommand {

    /**
     * The method_9259(4) requirement sits on the root literal, so every subcommand inherits it.
     * add suggests files from configDir, while remove suggests names already in the list, read
     * from the field when suggestions are requested. weight is parsed with a minimum of 1, so zero
     * or negative weights are rejected before executeAdd runs.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher, Path configDir) {
        dispatcher.register(
            class_2170.method_9247("autostart")
                .requires(source -> source.method_9259(4))
                .then(class_2170.method_9247("status").executes(AutoStartCommand::executeStatus))
                .then(class_2170.method_9247("toggle")
                    .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                        .executes(AutoStartCommand::executeToggle)))
                .then(class_2170.method_9247("add")
                    .then(class_2170.method_9244("name", StringArgumentType.word()).suggests((context, builder) -> suggestBrConfigs(configDir, builder))
                        .then(class_2170.method_9244("weight", IntegerArgumentType.integer(1))
                            .executes(ctx -> executeAdd(ctx, configDir)))))
                .then(class_2170.method_9247("remove")
                    .then(class_2170.method_9244("name", StringArgumentType.word()).suggests((context, builder) -> class_2172.method_9264(Fenbetor.autoStartConfig.configs().stream().map(Fenbetor.WeightedConfigEntry::name), builder))
                        .executes(AutoStartCommand::executeRemove)))
                .then(class_2170.method_9247("clear").executes(AutoStartCommand::executeClear))
        );
    }

    /**
     * Only this handler checks for a null config; it reports through method_9213 and returns 0,
     * and a loaded config yields 1.
     */
    private static int executeStatus(CommandContext<class_2168> context) {
        Fenbetor.AutoStartConfig config = Fenbetor.autoStartConfig;
        if (config == null) {
            context.getSource().method_9213(class_2561.method_43470("Auto-start config is not loaded."));
            return 0;
        }

        String status = config.enabled() ? "ENABLED (Games will start automatically in a loop)" : "DISABLED";
        StringBuilder feedback = new StringBuilder();
        feedback.append("--- Auto-Start Status ---\n");
        feedback.append("Mode: ").append(status).append("\n");
        feedback.append("Game Configs & Weights:\n");
        if (config.configs().isEmpty()) {
            feedback.append("- No configs have been added yet. Use '/autostart add <name> <weight>'.\n");
        } else {
            // Each chance is its weight over the summed weights, times 100: weights 3 and 1 give a
            // total of 4, so 75.0% and 25.0%. The totalWeight > 0 guard shows 0.0% instead of NaN
            // when the total is zero.
            double totalWeight = config.configs().stream().mapToDouble(Fenbetor.WeightedConfigEntry::weight).sum();
            for (Fenbetor.WeightedConfigEntry entry : config.configs()) {
                double chance = totalWeight > 0 ? (entry.weight() / totalWeight) * 100.0 : 0.0;
                feedback.append(String.format("- %s.json (Weight: %d, Chance: %.1f%%)\n", entry.name(), entry.weight(), chance));
            }
        }
        context.getSource().method_9226(() -> class_2561.method_43470(feedback.toString()), false);
        return 1;
    }

    private static int executeToggle(CommandContext<class_2168> context) {
        boolean enabled = BoolArgumentType.getBool(context, "enabled");
        Fenbetor.AutoStartConfig oldConfig = Fenbetor.autoStartConfig;
        // Only the enabled flag changes and the config list is carried over. The record is
        // assigned before saving because saveAutoStartConfig takes no argument and must work from
        // the static field.
        Fenbetor.autoStartConfig = new Fenbetor.AutoStartConfig(enabled, oldConfig.configs());
        Fenbetor.saveAutoStartConfig();

        context.getSource().method_9226(() -> class_2561.method_43470("Auto-start game loop has been " + (enabled ? "enabled" : "disabled") + "."), true);
        if (enabled) {
            context.getSource().method_9226(() -> class_2561.method_43470("The next game will begin shortly if one is not already active."), false);
        }
        return 1;
    }

    private static int executeAdd(CommandContext<class_2168> context, Path configDir) {
        String configName = StringArgumentType.getString(context, "name");
        int weight = IntegerArgumentType.getInteger(context, "weight");

        // The name must match configName.json in configDir; the file is only checked for existence
        // here, not read.
        Path requestedConfigFile = configDir.resolve(configName + ".json");
        if (!Files.exists(requestedConfigFile)) {
            context.getSource().method_9213(class_2561.method_43470("Config file '" + configName + ".json' not found."));
            return 0;
        }

        // Any entry whose name equals configName ignoring case is dropped and the new one
        // appended, so adding 'Arena' with weight 5 when 'arena' with weight 2 exists leaves one
        // entry 'Arena' with weight 5, now last in the list.
        List<Fenbetor.WeightedConfigEntry> newConfigs = Fenbetor.autoStartConfig.configs().stream()
            .filter(c -> !c.name().equalsIgnoreCase(configName))
            .collect(Collectors.toList());
        newConfigs.add(new Fenbetor.WeightedConfigEntry(configName, weight));
        Fenbetor.autoStartConfig = new Fenbetor.AutoStartConfig(Fenbetor.autoStartConfig.enabled(), newConfigs);
        Fenbetor.saveAutoStartConfig();

        context.getSource().method_9226(() -> class_2561.method_43470("Added/updated '" + configName + ".json' to the auto-start loop with weight " + weight + "."), true);
        return 1;
    }

    private static int executeRemove(CommandContext<class_2168> context) {
        String configName = StringArgumentType.getString(context, "name");
        List<Fenbetor.WeightedConfigEntry> newConfigs = Fenbetor.autoStartConfig.configs().stream()
            .filter(c -> !c.name().equalsIgnoreCase(configName))
            .collect(Collectors.toList());

        // Removal is detected by the list shrinking, so an unchanged size means nothing matched.
        // Entries differing only in case are all removed together.
        if (newConfigs.size() == Fenbetor.autoStartConfig.configs().size()) {
            context.getSource().method_9213(class_2561.method_43470("Config '" + configName + ".json' was not in the auto-start list."));
            return 0;
        }

        Fenbetor.autoStartConfig = new Fenbetor.AutoStartConfig(Fenbetor.autoStartConfig.enabled(), newConfigs);
        Fenbetor.saveAutoStartConfig();
        context.getSource().method_9226(() -> class_2561.method_43470("Removed '" + configName + ".json' from the auto-start loop."), true);
        return 1;
    }

    private static int executeClear(CommandContext<class_2168> context) {
        // The enabled flag is kept, so a loop left enabled stays enabled with an empty list.
        Fenbetor.autoStartConfig = new Fenbetor.AutoStartConfig(Fenbetor.autoStartConfig.enabled(), new ArrayList<>());
        Fenbetor.saveAutoStartConfig();
        context.getSource().method_9226(() -> class_2561.method_43470("Cleared all configs from the auto-start loop."), true);
        return 1;
    }

    private static CompletableFuture<Suggestions> suggestBrConfigs(Path configDir, SuggestionsBuilder builder) {
        // Files.list is not recursive and try-with-resources closes the stream, so method_9264
        // must consume it inside the try. An IOException, such as a missing directory, yields no
        // suggestions.
        try (Stream<Path> files = Files.list(configDir)) {
            // The .json test is on the full path but the autostart.json test is on the file name.
            // replace strips every '.json', so 'x.json.json' is suggested as 'x'.
            return class_2172.method_9264(
                    files
                            .filter(path -> path.toString().endsWith(".json") && !path.getFileName().toString().equals("autostart.json"))
                            .map(path -> path.getFileName().toString().replace(".json", "")),
                    builder);
        } catch (IOException e) {
            return Suggestions.empty();
        }
    }
}
