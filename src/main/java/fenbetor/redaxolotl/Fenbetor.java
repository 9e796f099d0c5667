/*
 * Sets up a Fabric mod that writes default JSON game configs, starts battle-royale games from them
 * and ticks the running game tasks. Games start either through commands or through a weighted
 * random auto-start loop. onInitialize resolves the config and kits directories, writes missing
 * defaults, loads autostart.json, and registers the commands, the tick handler and a death hook.
 * The four static task fields are the shared state: commands and startGame set them, onServerTick
 * advances each one and nulls it once it reports it is done, and checkAutoStart starts a game only
 * when isAnyTaskActive finds all four null. BattleRoyaleTask steps through border phases and, on
 * each shrink, hands the border's center movement to a new worldbordermove.MoveTask.
 */
package fenbetor.redaxolotl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2784;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7157;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import fenbetor.redaxolotl.commands.AutoStartCommand;
import fenbetor.redaxolotl.commands.BattleRoyale;
import fenbetor.redaxolotl.commands.floorislava;
import fenbetor.redaxolotl.commands.kit;
import fenbetor.redaxolotl.commands.worldbordermove;
import fenbetor.redaxolotl.tasks.JuggernautTask;

public class Fenbetor implements ModInitializer {
    /**
     * One pretty-printing Gson instance is used for every config, kit and autostart read and write
     * here, so files written by this class come out indented and readable by hand.
     */
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Set by startGame when the config's startingGamemode is "juggernaut". Cleared by onServerTick
     * once isRunning() turns false. The death hook forwards deaths only while it is non-null and
     * running.
     */
    public static JuggernautTask juggernautTask = null;

    /**
     * Both paths are assigned in onInitialize. The static helpers (loadAutoStartConfig, startGame,
     * giveKitToPlayer) resolve files against them, so calling those helpers earlier fails on a
     * null path.
     */
    public static Path configDir;
    public static Path kitsDir;

    /**
     * Replaced by startShrinkPhase at the start of every shrink, so at most one border move exists
     * at a time.
     */
    public static worldbordermove.MoveTask moveTask = null;
    public static BattleRoyaleTask battleRoyaleTask = null;
    public static floorislava.FloorIsLavaTask floorIsLavaTask = null;

    /**
     * Restored by BattleRoyaleTask.stop so the overworld border's warning time does not keep a
     * game's value after the game ends.
     */
    private static final int DEFAULT_WARNING_TIME = 15;
    /**
     * Damage per block that stop() puts back on the overworld border after each game.
     */
    private static final double VANILLA_DAMAGE_PER_BLOCK = 0.2;

    /**
     * Replaced as a whole by loadAutoStartConfig; saveAutoStartConfig writes whatever this field
     * holds back to autostart.json.
     */
    public static AutoStartConfig autoStartConfig;

    /**
     * Used only for the weighted auto-start pick. Each BattleRoyaleTask draws border centers from
     * its own generator.
     */
    private static final class_5819 random = class_5819.method_43047();

    @Override
    public void onInitialize() {
        configDir = FabricLoader.getInstance().getConfigDir().resolve("fenbetor");
        kitsDir = configDir.resolve("kits");

        // Runs before loadAutoStartConfig so that on first run the load reads the freshly written
        // default autostart.json instead of finding no file.
        setupConfigDirectory();
        loadAutoStartConfig();

        CommandRegistrationCallback.EVENT.register(this::registerCommands);
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);

        // Only players are forwarded, and only while a Juggernaut game is running; other deaths
        // are ignored.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            if (entity instanceof class_3222 player && juggernautTask != null && juggernautTask.isRunning()) {
                juggernautTask.onPlayerDeath(player, damageSource);
            }
        });
    }

    /**
     * Ticks every task that exists and nulls it as soon as it reports finished, which is what lets
     * isAnyTaskActive return false again. moveTask is ticked before battleRoyaleTask, so a
     * MoveTask created by a shrink inside battleRoyaleTask.tick gets its first tick on the
     * following server tick.
     */
    private void onServerTick(MinecraftServer server) {
        if (moveTask != null) {
            moveTask.tick();
            if (moveTask.isFinished()) {
                moveTask = null;
            }
        }
        if (battleRoyaleTask != null) {
            battleRoyaleTask.tick(server);
            if (battleRoyaleTask.isFinished()) {
                battleRoyaleTask = null;
            }
        }
        if (floorIsLavaTask != null) {
            floorIsLavaTask.tick();
            if (floorIsLavaTask.isFinished()) {
                floorIsLavaTask = null;
            }
        }
        if (juggernautTask != null) {
            juggernautTask.tick();
            if (!juggernautTask.isRunning()) {
                juggernautTask = null;
            }
        }
        // Auto-start is checked only when method_3780() is a multiple of 100. For example, the
        // check runs at counts 100, 200 and 300, but not at 150.
        if (server.method_3780() % 100 == 0) {
            checkAutoStart(server);
        }
    }

    /**
     * Command classes get the directories they read from: kits receive kitsDir, while BattleRoyale
     * and AutoStartCommand receive configDir, where the game JSON files live.
     */
    private void registerCommands(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess, class_2170.class_5364 environment) {
        kit.register(dispatcher, kitsDir);
        worldbordermove.register(dispatcher);
        BattleRoyale.register(dispatcher, configDir);
        floorislava.register(dispatcher);
        AutoStartCommand.register(dispatcher, configDir);
    }

    private void setupConfigDirectory() {
        try {
            // Only directory creation can throw out to the catch below; each create* helper
            // catches its own write errors, so one failed file does not stop the rest.
            if (!Files.exists(configDir)) Files.createDirectories(configDir);
            if (!Files.exists(kitsDir)) Files.createDirectories(kitsDir);

            // Each default is written only when its file is absent, so files edited by hand
            // survive restarts. The file base names are the names that autostart.json entries and
            // startGame refer to.
            createDefaultConfigFile(configDir.resolve("default-5-minute-game.json"));
            createBlitzConfigFile(configDir.resolve("blitz-game.json"));
            createLongGameConfigFile(configDir.resolve("long-game.json"));
            createJuggernautConfigFile(configDir.resolve("juggernaut.json"));
            createAutoStartConfigFile(configDir.resolve("autostart.json"));

        } catch (IOException e) {
            System.err.println("Failed to create FenbeTor config directory!");
            e.printStackTrace();
        }
    }

    private void createDefaultConfigFile(Path path) {
        if (Files.exists(path)) return;
        List<PhaseConfig> defaultPhases = new ArrayList<>();
        // PhaseConfig arguments are endSize, shrinkSeconds, pauseSeconds and damagePerBlock. Each
        // phase's pause runs before its own shrink. With the 30 s grace set below, this game lasts
        // 30 + 3×(22+45) + 45 = 276 seconds.
        defaultPhases.add(new PhaseConfig(250, 45, 22, 0.5));
        defaultPhases.add(new PhaseConfig(125, 45, 22, 1.0));
        defaultPhases.add(new PhaseConfig(75, 45, 22, 2.0));
        defaultPhases.add(new PhaseConfig(1, 45, 0, 4.0));
        // The constructor is positional, so the arguments must follow the record's component
        // order: size, spread settings, center offset, inventory, gamemode, dimension, nether
        // spread height, grace, PvP, warning time and blocks, nether and end borders,
        // keepInventory, the two kit names, phases, then the two effect lists.
        BattleRoyaleConfig defaultConfig = new BattleRoyaleConfig(
                500, true, 200, false,
                true, 2000, true,
                true, "survival",
                "overworld", 120,
                30, true,
                5, 5, false, false, true,
                "", "",
                defaultPhases, new ArrayList<>(), new ArrayList<>()
        );
        saveConfigToFile(defaultConfig, path);
    }

    private void createBlitzConfigFile(Path path) {
        if (Files.exists(path)) return;
        List<PhaseConfig> blitzPhases = new ArrayList<>();
        // Three fast phases: 300 shrinks to 150, then 50, then 1. The final phase uses
        // pauseSeconds 0, so its shrink begins one tick after the previous shrink ends.
        blitzPhases.add(new PhaseConfig(150, 30, 15, 1.0));
        blitzPhases.add(new PhaseConfig(50, 30, 15, 2.0));
        blitzPhases.add(new PhaseConfig(1, 20, 0, 5.0));
        BattleRoyaleConfig blitzConfig = new BattleRoyaleConfig(
                300, true, 100, false,
                true, 1000, true,
                true, "adventure",
                "the_nether", 120,
                15, true,
                5, 5, true, false, true,
                "", "",
                blitzPhases, new ArrayList<>(), new ArrayList<>()
        );
        saveConfigToFile(blitzConfig, path);
    }

    private void createLongGameConfigFile(Path path) {
        if (Files.exists(path)) return;
        List<PhaseConfig> longPhases = new ArrayList<>();
        // Seven phases that start gently, at 0.2 damage per block, over a 4000-block border and
        // tighten to a final 60-second shrink down to 1.
        longPhases.add(new PhaseConfig(3000, 300, 240, 0.2));
        longPhases.add(new PhaseConfig(2000, 300, 240, 0.3));
        longPhases.add(new PhaseConfig(1000, 240, 180, 0.5));
        longPhases.add(new PhaseConfig(500, 180, 120, 1.0));
        longPhases.add(new PhaseConfig(250, 120, 60, 1.5));
        longPhases.add(new PhaseConfig(50, 60, 30, 2.0));
        longPhases.add(new PhaseConfig(1, 60, 0, 4.0));
        BattleRoyaleConfig longConfig = new BattleRoyaleConfig(
                4000, true, 1000, false,
                true, 10000, true,
                true, "survival",
                "overworld", 120,
                300, true,
                15, 5, true, false, true,
                "", "",
                longPhases, new ArrayList<>(), new ArrayList<>()
        );
        saveConfigToFile(longConfig, path);
    }

    private void createJuggernautConfigFile(Path path) {
        if (Files.exists(path)) return;
        List<PhaseConfig> juggernautPhases = new ArrayList<>();
        // No phase shrinks to 1 here; the last phase stops at 50 blocks.
        juggernautPhases.add(new PhaseConfig(500, 120, 60, 0.5));
        juggernautPhases.add(new PhaseConfig(250, 90, 45, 1.0));
        juggernautPhases.add(new PhaseConfig(50, 60, 30, 2.0));
        List<String> playerEffects = new ArrayList<>();
        // Effect strings use the "id,duration,amplifier" form parsed by applyEffects, where a
        // duration of -1 means infinite.
        List<String> juggernautEffects = List.of(
                "minecraft:glowing,-1,0",
                "minecraft:resistance,-1,1"
        );
        // startingGamemode "juggernaut" is not treated as a gamemode name. start() skips setting
        // the gamemode for it, and startGame creates a JuggernautTask instead. The kit name
        // "juggernaut" goes in the juggernautStartKit slot.
        BattleRoyaleConfig juggernautConfig = new BattleRoyaleConfig(
                1000, true, 200, false,
                true, 500, true, true,
                "juggernaut", "overworld",
                120, 10, true,
                15, 5, false, false, true,
                "", "juggernaut",
                juggernautPhases, playerEffects, juggernautEffects
        );
        saveConfigToFile(juggernautConfig, path);
    }

    private void createAutoStartConfigFile(Path path) {
        if (Files.exists(path)) return;
        List<WeightedConfigEntry> defaultConfigs = new ArrayList<>();
        // Names are file base names without ".json", since startGame appends the extension. The
        // weights sum to 100, so the defaults pick these games about 50%, 30% and 20% of the time.
        // Auto-start is written disabled.
        defaultConfigs.add(new WeightedConfigEntry("default-5-minute-game", 50));
        defaultConfigs.add(new WeightedConfigEntry("blitz-game", 30));
        defaultConfigs.add(new WeightedConfigEntry("juggernaut", 20));
        AutoStartConfig config = new AutoStartConfig(false, defaultConfigs);
        try (FileWriter writer = new FileWriter(path.toFile())) {
            GSON.toJson(config, writer);
        } catch (IOException e) {
            System.err.println("Failed to save default autostart config to " + path);
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the file at path. Failures are only logged, so setup continues without that file.
     */
    private void saveConfigToFile(BattleRoyaleConfig config, Path path) {
        try (FileWriter writer = new FileWriter(path.toFile())) {
            GSON.toJson(config, writer);
        } catch (IOException e) {
            System.err.println("Failed to save a FenbeTor config file to " + path);
            e.printStackTrace();
        }
    }

    /**
     * Reads autostart.json as a generic map rather than as AutoStartConfig so that it can accept
     * either a "configs" list or a single "battleRoyaleConfigName" key. Any exception (an empty
     * file parsing to null, a wrong type, or a missing weight) lands in the catch below, which
     * replaces the whole config with a disabled, empty one.
     */
    public static void loadAutoStartConfig() {
        Path path = configDir.resolve("autostart.json");
        if (!Files.exists(path)) {
            autoStartConfig = new AutoStartConfig(false, new ArrayList<>());
            return;
        }
        try (FileReader reader = new FileReader(path.toFile())) {
            Type type = new TypeToken<Map<String, Object>>(){}.getType();
            Map<String, Object> tempMap = GSON.fromJson(reader, type);

            // "enabled" must be a JSON boolean; a string such as "true" fails the cast and resets
            // everything to defaults.
            boolean enabled = tempMap.containsKey("enabled") ? (Boolean) tempMap.get("enabled") : false;
            List<WeightedConfigEntry> configs = new ArrayList<>();

            if (tempMap.containsKey("configs") && tempMap.get("configs") instanceof List) {
                List<?> rawList = (List<?>) tempMap.get("configs");
                for (Object item : rawList) {
                    if (item instanceof Map) {
                        Map<?, ?> configMap = (Map<?, ?>) item;
                        String name = (String) configMap.get("name");
                        // Gson reads untyped JSON numbers as Double, so the weight is cast to
                        // Number and truncated. For example, 30 becomes 30.0 and then 30, 2.7
                        // becomes 2, and 0.5 becomes 0, which the check below drops. A missing
                        // weight throws here and resets the whole config.
                        int weight = ((Number) configMap.get("weight")).intValue();
                        if (name != null && weight > 0) {
                            configs.add(new WeightedConfigEntry(name, weight));
                        }
                    }
                }
            }
            else if (tempMap.containsKey("battleRoyaleConfigName")) {
                String configName = (String) tempMap.get("battleRoyaleConfigName");
                configs.add(new WeightedConfigEntry(configName, 100));
            }
            autoStartConfig = new AutoStartConfig(enabled, configs);
        } catch (Exception e) {
            System.err.println("Failed to load or parse autostart.json. Using default values.");
            autoStartConfig = new AutoStartConfig(false, new ArrayList<>());
            e.printStackTrace();
        }
    }

    /**
     * Writes the in-memory config as typed JSON, which is the "configs" list form that
     * loadAutoStartConfig reads first.
     */
    public static void saveAutoStartConfig() {
        Path path = configDir.resolve("autostart.json");
        try (FileWriter writer = new FileWriter(path.toFile())) {
            GSON.toJson(autoStartConfig, writer);
        } catch (IOException e) {
            System.err.println("Failed to save autostart config to " + path);
            e.printStackTrace();
        }
    }

    private void checkAutoStart(MinecraftServer server) {

        // Nothing starts when auto-start is disabled or has no entries.
        if (autoStartConfig == null || !autoStartConfig.enabled() || autoStartConfig.configs().isEmpty()) {
            return;
        }
        // Uses the server's own command source with messages off, so a running game makes this
        // periodic check quietly skip rather than print errors.
        if (isAnyTaskActive(server.method_3739(), false)) {
            return;
        }

        String configToStart = pickRandomGameConfig();
        if (configToStart == null) {
            return;
        }
        System.out.println("[AutoStart] Starting next game in loop: " + configToStart);
        startGame(server, configToStart);
    }

    /**
     * Weighted pick over the cumulative weights. The method_43058() draw is scaled by the total,
     * and the first entry whose running sum exceeds the value wins. With weights 50/30/20 and a
     * scaled value of 65, the running sum is 50 (not above 65) and then 80, so blitz-game is
     * chosen.
     */
    private String pickRandomGameConfig() {
        List<WeightedConfigEntry> configs = autoStartConfig.configs();
        if (configs.isEmpty()) return null;

        double totalWeight = configs.stream().mapToDouble(WeightedConfigEntry::weight).sum();
        // A list whose weights add up to zero or less yields no pick instead of a meaningless
        // scaled value.
        if (totalWeight <= 0) return null;

        double randomValue = random.method_43058() * totalWeight;
        double currentWeight = 0.0;

        for (WeightedConfigEntry entry : configs) {
            currentWeight += entry.weight();
            if (randomValue < currentWeight) {
                return entry.name();
            }
        }
        // Covers a scaled value that reaches the total, which would pass every comparison, by
        // returning the last entry.
        return configs.get(configs.size() - 1).name();
    }

    /**
     * Loads configDir/<configName>.json and starts a BattleRoyaleTask from it, replacing any task
     * in battleRoyaleTask. checkAutoStart only calls this after isAnyTaskActive returns false. A
     * missing file is broadcast, while read or parse errors are logged to stderr only.
     */
    public static void startGame(MinecraftServer server, String configName) {
        Path requestedConfigFile = configDir.resolve(configName + ".json");
        if (!Files.exists(requestedConfigFile)) {
            server.method_3760().method_43514(class_2561.method_43470("AutoStart Error: Config file '" + configName + ".json' not found."), false);
            return;
        }

        BattleRoyaleConfig loadedConfig;
        try (FileReader reader = new FileReader(requestedConfigFile.toFile())) {
            loadedConfig = GSON.fromJson(reader, BattleRoyaleConfig.class);
        } catch (IOException | JsonSyntaxException e) {
            System.err.println("AutoStart Error: Failed to load or parse config '" + configName + ".json'.");
            e.printStackTrace();
            return;
        }

        // BattleRoyaleTask would start already FINISHED with no phases. Rejecting the config here
        // gives a broadcast message instead. An empty config file parses to null.
        if (loadedConfig == null || loadedConfig.phases() == null || loadedConfig.phases().isEmpty()) {
            server.method_3760().method_43514(class_2561.method_43470("AutoStart Error: No phases defined in " + configName + ".json."), false);
            return;
        }

        // The task is started before the Juggernaut check, so the world border, gamerules, kits
        // and effects are already applied when that check runs.
        battleRoyaleTask = new BattleRoyaleTask(loadedConfig);
        battleRoyaleTask.start(server);
        server.method_3760().method_43514(class_2561.method_43470("A game is starting with settings from '" + configName + "'!"), false);

        if (loadedConfig.startingGamemode() != null && loadedConfig.startingGamemode().equalsIgnoreCase("juggernaut")) {
            // A Juggernaut game with nobody online is undone right away. stop() resets the border
            // warning and damage, clears effects and turns PvP back on, and the field is nulled so
            // the next auto-start check can try again.
            if (server.method_3760().method_14571().isEmpty()) {
                server.method_3760().method_43514(class_2561.method_43470("AutoStart Warning: Juggernaut game started but no players are online."), false);
                battleRoyaleTask.stop(server);
                battleRoyaleTask = null;
                return;
            }
            juggernautTask = new JuggernautTask(server, loadedConfig);
        }
    }

    /**
     * Command-facing form: it tells the source which game blocks a new one.
     */
    public static boolean isAnyTaskActive(class_2168 source) {
        return isAnyTaskActive(source, true);
    }

    /**
     * Checks the fields in a fixed order and reports only the first active task. A running battle
     * royale also has its moveTask set during shrinks, so the world border message can appear for
     * a battle royale.
     */
    public static boolean isAnyTaskActive(class_2168 source, boolean sendErrorMessages) {
        if (moveTask != null) {
            if(sendErrorMessages) source.method_9213(class_2561.method_43470("A world border move is already in progress. Use '/worldbordermove stop' first."));
            return true;
        }
        if (battleRoyaleTask != null) {
            if(sendErrorMessages) source.method_9213(class_2561.method_43470("A battle royale is already in progress. Use '/battleroyale stop' first."));
            return true;
        }
        if (floorIsLavaTask != null) {
            if(sendErrorMessages) source.method_9213(class_2561.method_43470("A Floor is Lava game is already in progress. Use '/floorislava stop' first."));
            return true;
        }
        if (juggernautTask != null) {
            if(sendErrorMessages) source.method_9213(class_2561.method_43470("A Juggernaut game is already in progress. Use '/battleroyale stop' first."));
            return true;
        }
        return false;
    }

    /**
     * Each entry must be "id,duration,amplifier". For example, "minecraft:speed,30,0" gives 600
     * ticks at amplifier 0, and "minecraft:resistance,-1,1" keeps -1 as infinite. Every entry is
     * tried on its own, so a bad one is logged and skipped while later ones still apply.
     */
    public static void applyEffects(class_3222 player, List<String> effectStrings) {
        if (effectStrings == null) return;
        for (String effectString : effectStrings) {
            try {
                // Parts are not trimmed, so "id, 30, 0" fails in parseInt and is skipped by the
                // catch below.
                String[] parts = effectString.split(",");
                if (parts.length != 3) {
                    System.err.println("[WBE] Invalid effect format in config: " + effectString + " (must be \"id,duration,amplifier\")");
                    continue;
                }

                class_2960 effectId = class_2960.method_60654(parts[0]);
                Optional<class_6880.class_6883<class_1291>> effect = class_7923.field_41174.method_55841(effectId);

                if (effect.isEmpty()) {
                    System.err.println("[WBE] Unknown status effect in config: " + parts[0]);
                    continue;
                }

                int duration = Integer.parseInt(parts[1]);
                if (duration != -1) {
                    // Any value other than -1 is scaled, including other negatives: -2 becomes
                    // -40.
                    duration *= 20; // Convert seconds to ticks
                } else {
                    duration = -1; // Use -1 for infinite
                }

                int amplifier = Integer.parseInt(parts[2]);

                player.method_6092(new class_1293(effect.get(), duration, amplifier, false, false, true));

            } catch (Exception e) {
                System.err.println("[WBE] Failed to apply effect from config string: " + effectString);
            }
        }
    }

    /**
     * Reads kitsDir/<kitName>.json and returns false when the file is missing or anything fails.
     * The inventory is cleared before items are placed. A kit that fails partway therefore leaves
     * the inventory cleared and partly filled, and an empty kit file parses to null and throws at
     * items() right after the clear.
     */
    public static boolean giveKitToPlayer(class_3222 player, String kitName) {
        Path kitFile = kitsDir.resolve(kitName + ".json");
        if (!Files.exists(kitFile)) {
            System.err.println("Attempted to load non-existent kit: " + kitName);
            return false;
        }

        try (FileReader reader = new FileReader(kitFile.toFile())) {
            KitData kitData = GSON.fromJson(reader, KitData.class);
            player.method_31548().method_5448();
            class_5455 registries = player.method_56673();
            for (KitItem item : kitData.items()) {
                class_2487 nbt = class_2522.method_10718(item.nbt());
                // An item whose NBT does not decode becomes an empty stack instead of aborting the
                // kit.
                class_1799 stack = class_1799.method_57360(registries, nbt).orElse(class_1799.field_8037);
                int slot = item.slot();
                // 100-103 are armor slots, -106 is the offhand
                if (slot >= 100 && slot <= 103) {
                    player.method_31548().field_7548.set(slot - 100, stack);
                } else if (slot == -106) {
                    player.method_31548().field_7544.set(0, stack);
                } else if (slot >= 0 && slot < player.method_31548().field_7547.size()) {
                    player.method_31548().field_7547.set(slot, stack);
                }
            }
            return true;
        } catch (Exception e) {
            System.err.println("Failed to parse or apply kit '" + kitName + "'.");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The slot uses the numbering decoded in giveKitToPlayer. The nbt string is parsed by
     * class_2522.method_10718 before the stack is built.
     */
    public record KitItem(int slot, String nbt) {}
    public record KitData(List<KitItem> items) {}

    /**
     * endSize is the border size the shrink ends at, the two durations are in seconds (×20 for
     * ticks), and damagePerBlock is set on the overworld border when the shrink starts.
     */
    public record PhaseConfig(double endSize, int shrinkSeconds, int pauseSeconds, double damagePerBlock) {}

    /**
     * Component names are the JSON keys Gson reads from and writes to the game config files, and
     * the create* methods depend on this exact component order.
     */
    public record BattleRoyaleConfig(
            double initialSize,
            boolean spreadPlayersAtStart,
            double spreadPlayerDistance,
            boolean spreadRespectTeams,
            boolean randomizeCenterAtStart,
            double maxInitialCenterOffset,
            boolean clearInventoryOnStart,
            boolean setGamemodeOnStart,
            String startingGamemode,
            String startingDimension,
            int netherSpreadMaxHeight,
            int initialGracePeriodSeconds,
            boolean pvpDisabledDuringGrace,
            int worldBorderWarningTime,
            int worldBorderWarningBlocks,
            boolean enableNetherBorder,
            boolean enableEndBorder,
            boolean keepInventory,
            String startingKit,
            String juggernautStartKit,
            List<PhaseConfig> phases,
            List<String> playerEffects,
            List<String> juggernautEffects
    ) {}

    /**
     * name is a config file base name without ".json"; only positive weights survive
     * loadAutoStartConfig.
     */
    public record WeightedConfigEntry(String name, int weight) {}
    public record AutoStartConfig(boolean enabled, List<WeightedConfigEntry> configs) {}

    /**
     * Drives a game as a state machine: GRACE (only when the grace period is above zero), then
     * PAUSE and SHRINK for each phase, then FINISHED. currentPhase counts shrinks started
     * (1-based), and phaseTicksRemaining counts down at 20 ticks per second.
     */
    public static class BattleRoyaleTask {
        private final BattleRoyaleConfig brConfig;
        private int currentPhase = 0;
        private int phaseTicksRemaining;
        private State currentState;
        private final class_5819 random = class_5819.method_43047();
        private enum State { GRACE, PAUSE, SHRINK, FINISHED }

        /**
         * With no phases the task starts FINISHED, which onServerTick would clear on its next
         * tick.
         */
        public BattleRoyaleTask(BattleRoyaleConfig config) {
            this.brConfig = config;
            if (brConfig.phases() == null || brConfig.phases().isEmpty()) {
                this.currentState = State.FINISHED;
                return;
            }

            if (brConfig.initialGracePeriodSeconds() > 0) {
                this.currentState = State.GRACE;
                this.phaseTicksRemaining = brConfig.initialGracePeriodSeconds() * 20;
            } else {
                this.currentState = State.PAUSE;
                this.phaseTicksRemaining = brConfig.phases().get(0).pauseSeconds() * 20;
            }
        }

        /**
         * Sets the overworld border's warning, center and initial size, and copies the center and
         * size to the nether and End borders when those are enabled. With maxInitialCenterOffset
         * 2000 and a draw of 0.75, centerX = (1.5 − 1) × 2000 = 1000.
         */
        public void start(MinecraftServer server) {
            class_2784 overworldBorder = server.method_30002().method_8621();
            overworldBorder.method_11975(brConfig.worldBorderWarningTime());
            overworldBorder.method_11967(brConfig.worldBorderWarningBlocks());
            double centerX = 0.0;
            double centerZ = 0.0;
            if (brConfig.randomizeCenterAtStart()) {
                double offset = brConfig.maxInitialCenterOffset();
                centerX = (random.method_43058() * 2.0 - 1.0) * offset;
                centerZ = (random.method_43058() * 2.0 - 1.0) * offset;
            }
            overworldBorder.method_11978(centerX, centerZ);
            overworldBorder.method_11969(brConfig.initialSize());

            if (brConfig.enableNetherBorder()) {
                class_2784 netherBorder = server.method_3847(class_1937.field_25180).method_8621();
                // Nether coordinates are divided by 8 so its border sits over the same ground as
                // the overworld one: a center of 1000 becomes 125.
                netherBorder.method_11978(centerX / 8.0, centerZ / 8.0);
                netherBorder.method_11969(brConfig.initialSize());
            }
            if (brConfig.enableEndBorder()) {
                server.method_3847(class_1937.field_25181).method_8621().method_11978(centerX, centerZ);
                server.method_3847(class_1937.field_25181).method_8621().method_11969(brConfig.initialSize());
            }
            // PvP is turned off only when there is a grace period to turn it back on; the GRACE
            // branch of tick re-enables it.
            if (brConfig.pvpDisabledDuringGrace() && brConfig.initialGracePeriodSeconds() > 0) {
                server.method_3734().method_44252(server.method_3739(), "gamerule pvp false");
            }
            // The boolean is inserted as "true" or "false", which the gamerule command accepts
            // directly.
            server.method_3734().method_44252(server.method_3739(), "gamerule keepInventory " + brConfig.keepInventory());

            for (class_3222 player : server.method_3760().method_14571()) {
                if (brConfig.clearInventoryOnStart()) {
                    player.method_31548().method_5448();
                }
                // When setGamemodeOnStart is set, startingGamemode must be non-null. An
                // unrecognised name falls back to class_1934.field_9215.
                if (brConfig.setGamemodeOnStart() && !brConfig.startingGamemode().equalsIgnoreCase("juggernaut")) {
                    player.method_7336(class_1934.method_8378(brConfig.startingGamemode(), class_1934.field_9215));
                }
                if (brConfig.startingKit() != null && !brConfig.startingKit().isEmpty()) {
                    giveKitToPlayer(player, brConfig.startingKit());
                }
                applyEffects(player, brConfig.playerEffects());
            }

            if (brConfig.spreadPlayersAtStart()) {
                // Locale.ROOT keeps '.' as the decimal mark so the command parses under any server
                // locale. The max range is half the initial size minus 50: for 500 that is 200,
                // which keeps spawns inside the border.
                String command = String.format(Locale.ROOT, "spreadplayers %.1f %.1f %.1f %.1f %b @a",
                        centerX, centerZ,
                        brConfig.spreadPlayerDistance(),
                        brConfig.initialSize() / 2.0 - 50.0,
                        brConfig.spreadRespectTeams());
                server.method_3734().method_44252(server.method_3739(), command);
            }
        }

        /**
         * Sets FINISHED first so finish() cannot run stop() twice. Only the overworld border is
         * reset here, and PvP is set to true whatever the config said.
         */
        public void stop(MinecraftServer server) {
            this.currentState = State.FINISHED;
            class_2784 overworldBorder = server.method_30002().method_8621();
            overworldBorder.method_11969(overworldBorder.method_11965());
            overworldBorder.method_11975(DEFAULT_WARNING_TIME);
            overworldBorder.method_11955(VANILLA_DAMAGE_PER_BLOCK);
            server.method_3734().method_44252(server.method_3739(), "effect clear @a");
            server.method_3734().method_44252(server.method_3739(), "gamerule pvp true");
        }
        /**
         * Counts down one tick and switches state when the count reaches zero. For example, a 30 s
         * grace is 600 ticks, so GRACE turns to PAUSE on the 600th call.
         */
        public void tick(MinecraftServer server) {
            if (currentState == State.FINISHED) return;

            phaseTicksRemaining--;
            if (phaseTicksRemaining <= 0) {
                switch(currentState) {
                    case GRACE -> {
                        currentState = State.PAUSE;
                        // The first pause uses phase 0's pauseSeconds, the same value the
                        // constructor uses when there is no grace.
                        phaseTicksRemaining = brConfig.phases().get(0).pauseSeconds() * 20;
                        if (brConfig.pvpDisabledDuringGrace()) {
                            server.method_3734().method_44252(server.method_3739(), "gamerule pvp true");
                            server.method_3760().method_43514(class_2561.method_43470("PVP is now enabled!"), false);
                        }
                    }
                    case PAUSE -> {
                        currentState = State.SHRINK;
                        currentPhase++;
                        // Keeps the get(currentPhase - 1) below within the list. currentPhase 1
                        // reads phases[0].
                        if (currentPhase > brConfig.phases().size()) {
                            finish(server);
                            return;
                        }
                        PhaseConfig phaseConf = brConfig.phases().get(currentPhase - 1);
                        startShrinkPhase(server, phaseConf);
                        phaseTicksRemaining = phaseConf.shrinkSeconds() * 20;
                    }
                    case SHRINK -> {
                        // After the last shrink the game ends with no trailing pause. Otherwise
                        // the next pause comes from phases[currentPhase], because the 1-based
                        // count already equals the 0-based index of the next phase.
                        if (currentPhase >= brConfig.phases().size()) {
                            finish(server);
                        } else {
                            currentState = State.PAUSE;
                            PhaseConfig nextPhaseConf = brConfig.phases().get(currentPhase);
                            phaseTicksRemaining = nextPhaseConf.pauseSeconds() * 20;
                        }
                    }
                    default -> {
                    }
                }
            }
        }
        /**
         * Applies the phase damage, starts the size change over the phase's seconds (×1000 for
         * milliseconds), and replaces Fenbetor.moveTask with a move to a random new center. The
         * offset on each axis is limited to half the size difference, which keeps the new square
         * inside the old one. From 500 to 250 the center can shift up to 125 blocks on each axis.
         */
        private void startShrinkPhase(MinecraftServer server, PhaseConfig phaseConfig) {
            class_2784 overworldBorder = server.method_30002().method_8621();
            overworldBorder.method_11955(phaseConfig.damagePerBlock());

            double currentSize = overworldBorder.method_11965();
            double nextSize = phaseConfig.endSize();
            int shrinkDurationSeconds = phaseConfig.shrinkSeconds();
            // When endSize is larger than the current size, the difference is negative and the
            // offset is clamped to 0, so the center stays put.
            double maxOffset = Math.max(0, (currentSize - nextSize) / 2.0);
            double nextCenterX = overworldBorder.method_11964() + (random.method_43058() * 2.0 - 1.0) * maxOffset;
            double nextCenterZ = overworldBorder.method_11980() + (random.method_43058() * 2.0 - 1.0) * maxOffset;

            overworldBorder.method_11957(currentSize, nextSize, shrinkDurationSeconds * 1000L);
            Fenbetor.moveTask = new worldbordermove.MoveTask(server, brConfig, overworldBorder, nextCenterX, nextCenterZ, shrinkDurationSeconds * 20);
        }

        /**
         * Guarded so a finish after stop() neither resets the border again nor repeats the
         * broadcast.
         */
        private void finish(MinecraftServer server) {
            if (currentState == State.FINISHED) return;
            this.stop(server);
            server.method_3760().method_43514(class_2561.method_43470("The final circle has closed!"), false);
        }

        /**
         * During GRACE the phase shows 0, and during PAUSE it still shows the previous shrink. For
         * example, 1300 ticks left prints "1 min 5 sec".
         */
        public String getStatus() {
            if (currentState == State.FINISHED) return "Battle Royale has finished.";
            return String.format("Phase: %d/%d (%s). Time remaining: %s",
                    currentPhase, brConfig.phases().size(), currentState.name(),
                    formatTicks(phaseTicksRemaining));
        }
        public boolean isFinished() { return currentState == State.FINISHED; }
    }

    /**
     * Integer division drops partial seconds: 39 ticks shows as 1 second.
     */
    public static String formatTicks(int ticks) { return formatSeconds(ticks / 20); }
    /**
     * Splits whole seconds into minutes and the remainder: 125 gives "2 min 5 sec".
     */
    public static String formatSeconds(int totalSeconds) {
        long minutes = TimeUnit.SECONDS.toMinutes(totalSeconds);
        long seconds = totalSeconds - TimeUnit.MINUTES.toSeconds(minutes);
        return String.format("%d min %d sec", minutes, seconds);
    }
}
