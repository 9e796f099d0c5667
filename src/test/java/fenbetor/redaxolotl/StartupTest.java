/*
 * Checks what starting the mod does. It creates the config folder with kits/, writes the default
 * game configs and autostart.json, loads autostart into Fenbetor.autoStartConfig and registers the
 * command roots. A second start over edited files shows that defaults are written only when
 * missing and that autostart is read again. The client and data generation entrypoints are also
 * looked up and called.
 */
package fenbetor.redaxolotl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

class StartupTest extends ServerTestBase {
    private static final List<String> DEFAULT_FILES = List.of("default-5-minute-game.json", "blitz-game.json",
            "long-game.json", "juggernaut.json", "autostart.json");

    @Test
    void startWritesDefaultsOnceLoadsAutostartAndRegistersTheCommands() throws Exception {
        assertTrue(Files.isDirectory(CONFIG.resolve("kits")));
        for (String file : DEFAULT_FILES) assertTrue(Files.exists(CONFIG.resolve(file)), file);
        // The default autostart is disabled and has three entries.
        assertFalse(Fenbetor.autoStartConfig.enabled());
        assertEquals(3, Fenbetor.autoStartConfig.configs().size());

        // A restart must keep the edited game config as it is and read the edited autostart.
        write(CONFIG.resolve("blitz-game.json"), "{\"initialSize\": 42}");
        write(CONFIG.resolve("autostart.json"), "{\"enabled\": true, \"configs\": [{\"name\": \"blitz-game\", \"weight\": 5}]}");
        start("Alice", "Bob");
        assertEquals("{\"initialSize\": 42}", Files.readString(CONFIG.resolve("blitz-game.json")));
        assertTrue(Fenbetor.autoStartConfig.enabled());
        assertEquals(List.of(new Fenbetor.WeightedConfigEntry("blitz-game", 5)), Fenbetor.autoStartConfig.configs());

        // Each command's empty-state answer shows it is registered.
        String answers = run("kit list", "worldbordermove stop", "battleroyale status", "floorislava status", "autostart status");
        assertTrue(answers.contains("No kits found."), answers);
        assertTrue(answers.contains("World border is not currently moving."), answers);
        assertTrue(answers.contains("No game is currently active."), answers);
        assertTrue(answers.contains("Floor is Lava is not active."), answers);
        // A single entry's chance is 5 / 5 = 100.0%.
        assertTrue(answers.contains("blitz-game.json (Weight: 5, Chance: 100.0%)"), answers);
    }

    @Test
    void clientAndDataGenerationEntrypointsAreRegisteredAndDoNothing() throws Exception {
        // Entrypoints are fetched by key and must implement the Fabric interfaces.
        Object client = StandInServer.entrypoint("client");
        Object datagen = StandInServer.entrypoint("fabric-datagen");
        assertInstanceOf(ClientModInitializer.class, client);
        assertInstanceOf(DataGeneratorEntrypoint.class, datagen);
        ((ClientModInitializer) client).onInitializeClient();
        ((DataGeneratorEntrypoint) datagen).onInitializeDataGenerator(new FabricDataGenerator());
        assertEquals("", run());
    }
}
