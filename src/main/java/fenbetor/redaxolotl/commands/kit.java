/*
 * Provides an operator-only /kit command whose create, load, delete and list subcommands keep each
 * kit as one JSON file named after the kit inside the kitsDir given at registration. Create walks
 * the sender's main inventory, armor and offhand, turns each non-empty stack into a
 * Fenbetor.KitItem holding a slot number and the stack's serialized string, and writes the wrapped
 * Fenbetor.KitData with Fenbetor.GSON. Load hands the name to Fenbetor.giveKitToPlayer.
 * Suggestions and list both read kit names by listing the directory's .json files and stripping
 * the extension.
 */
package fenbetor.redaxolotl.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5455;

import fenbetor.redaxolotl.Fenbetor;

public class kit {

    // Register the /kit command and its subcommands
    public static void register(CommandDispatcher<class_2168> dispatcher, Path kitsDir) {
        // kitsDir is captured by the lambdas of create, delete, list and the suggestion providers,
        // but load receives only the context, so finding its file is left to
        // Fenbetor.giveKitToPlayer. Every name argument is StringArgumentType.word(), so a kit
        // name is a single word without spaces, and it is used directly as the file name.
        dispatcher.register(class_2170.method_9247("kit")
                .requires(source -> source.method_9259(2)) // Restrict to operators (level 2)
                // /kit create <name>
                .then(class_2170.method_9247("create")
                .then(class_2170.method_9244("name", StringArgumentType.word())
                        .executes(context -> executeKitCreateCommand(context, kitsDir))))
                // /kit load <name>
                .then(class_2170.method_9247("load")
                .then(class_2170.method_9244("name", StringArgumentType.word())
                        .suggests((context, builder) -> suggestKits(builder, kitsDir))
                        .executes(kit::executeKitLoadCommand)))
                // /kit delete <name>
                .then(class_2170.method_9247("delete")
                .then(class_2170.method_9244("name", StringArgumentType.word())
                        .suggests((context, builder) -> suggestKits(builder, kitsDir))
                        .executes(context -> executeKitDeleteCommand(context, kitsDir))))
                // /kit list
                .then(class_2170.method_9247("list")
                .executes(context -> executeKitListCommand(context, kitsDir)))
        );
    }

    // Suggests available kit names for auto-completion
    private static CompletableFuture<Suggestions> suggestKits(SuggestionsBuilder builder, Path kitsDir) {
        // Files.list reads only the top level of kitsDir, and try-with-resources closes the
        // directory stream. A missing or unreadable directory throws IOException, which yields no
        // suggestions instead of an error.
        try (Stream<Path> files = Files.list(kitsDir)) {
            // The filter checks the full path string. replace removes every ".json" in the file
            // name, not just the suffix, so "a.json.json" is suggested as "a".
            return class_2172.method_9264(
                    files
                            .filter(path -> path.toString().endsWith(".json"))
                            .map(path -> path.getFileName().toString().replace(".json", "")),
                    builder
            );
        } catch (IOException e) {
            return Suggestions.empty();
        }
    }

    // Creates a kit from the player's current inventory
    private static int executeKitCreateCommand(CommandContext<class_2168> context, Path kitsDir) throws CommandSyntaxException {
        String kitName = StringArgumentType.getString(context, "name");
        class_3222 player = context.getSource().method_9207();
        class_5455 registryAccess = player.method_56673();

        List<Fenbetor.KitItem> kitItems = new ArrayList<>();

        // Store hotbar and main inventory
        for (int i = 0; i < player.method_31548().field_7547.size(); i++) {
            class_1799 stack = player.method_31548().field_7547.get(i);
            // Empty stacks are skipped, so the file only lists occupied slots. Each stored stack
            // keeps its list index i, and the stack is serialized with the player's registry
            // access before being converted to a string.
            if (!stack.method_7960()) {
                kitItems.add(new Fenbetor.KitItem(i, stack.method_57358(registryAccess).toString()));
            }
        }
        // Store armor
        for (int i = 0; i < player.method_31548().field_7548.size(); i++) {
            class_1799 stack = player.method_31548().field_7548.get(i);
            if (!stack.method_7960()) {
                // Armor indices are offset by 100, so armor entry 3 is stored as 103 and cannot
                // collide with a main-inventory index.
                kitItems.add(new Fenbetor.KitItem(100 + i, stack.method_57358(registryAccess).toString()));
            }
        }
        // Store offhand
        class_1799 offhandStack = player.method_31548().field_7544.get(0);
        if (!offhandStack.method_7960()) {
            // Only element 0 of the offhand list is read, and it is stored under the fixed slot
            // number -106.
            kitItems.add(new Fenbetor.KitItem(-106, offhandStack.method_57358(registryAccess).toString()));
        }

        Fenbetor.KitData kitData = new Fenbetor.KitData(kitItems);
        // FileWriter truncates an existing file, so creating a kit with an existing name replaces
        // it without any warning.
        Path kitFile = kitsDir.resolve(kitName + ".json");

        // If the write fails, the error is sent to the sender and the stack trace is printed, but
        // the method still returns 1 below.
        try (FileWriter writer = new FileWriter(kitFile.toFile())) {
            Fenbetor.GSON.toJson(kitData, writer);
            context.getSource().method_9226(() -> class_2561.method_43470("Kit '" + kitName + "' created!"), false);
        } catch (IOException e) {
            context.getSource().method_9213(class_2561.method_43470("Failed to save kit '" + kitName + "'."));
            e.printStackTrace();
        }
        return 1;
    }

    // Loads a kit into the player's inventory
    private static int executeKitLoadCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        String kitName = StringArgumentType.getString(context, "name");
        class_3222 player = context.getSource().method_9207();

        // The outcome depends only on the boolean from giveKitToPlayer. This is the only handler
        // that returns 0, and it does so on failure.
        if (Fenbetor.giveKitToPlayer(player, kitName)) {
            context.getSource().method_9226(() -> class_2561.method_43470("Kit '" + kitName + "' loaded!"), false);
            return 1;
        } else {
            context.getSource().method_9213(class_2561.method_43470("Failed to load kit '" + kitName + "'."));
            return 0;
        }
    }

    // Deletes a kit file
    private static int executeKitDeleteCommand(CommandContext<class_2168> context, Path kitsDir) {
        String kitName = StringArgumentType.getString(context, "name");
        Path kitFile = kitsDir.resolve(kitName + ".json");

        // When no file has this name, the sender gets "not found". Every branch ends with a return
        // of 1, including a failed delete.
        if (Files.exists(kitFile)) {
            try {
                Files.delete(kitFile);
                context.getSource().method_9226(() -> class_2561.method_43470("Kit '" + kitName + "' deleted."), false);
            } catch (IOException e) {
                context.getSource().method_9213(class_2561.method_43470("Could not delete kit '" + kitName + "'."));
                e.printStackTrace();
            }
        } else {
            context.getSource().method_9213(class_2561.method_43470("Kit '" + kitName + "' not found."));
        }
        return 1;
    }

    // Lists all available kits
    private static int executeKitListCommand(CommandContext<class_2168> context, Path kitsDir) {
        // The filter and name stripping match suggestKits, so the listed names are the same ones
        // offered for load and delete. An IOException, for example from a missing directory, is
        // reported as "Could not list kits."
        try (Stream<Path> files = Files.list(kitsDir)) {
            List<String> kitNames = files
                    .filter(path -> path.toString().endsWith(".json"))
                    .map(path -> path.getFileName().toString().replace(".json", ""))
                    .toList();

            // An existing directory with no .json files gives "No kits found." Otherwise the names
            // appear in the order Files.list returns them, separated by commas.
            if (kitNames.isEmpty()) {
                context.getSource().method_9226(() -> class_2561.method_43470("No kits found."), false);
            } else {
                context.getSource().method_9226(() -> class_2561.method_43470("Available kits: " + String.join(", ", kitNames)), false);
            }
        } catch (IOException e) {
            context.getSource().method_9213(class_2561.method_43470("Could not list kits."));
            e.printStackTrace();
        }
        return 1;
    }
}
