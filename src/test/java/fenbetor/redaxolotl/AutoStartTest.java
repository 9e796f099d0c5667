/*
 * Drives the auto-start feature through console commands and server ticks, then checks what it
 * prints and the autostart.json it writes. onDisk parses that file back with Fenbetor.GSON, so a
 * command's result can be compared as a record. The tests cover the add, remove, toggle, status
 * and clear commands. They also cover the loop that starts a drawn game once no game runs, the
 * refusal of a config with no phases, and loading the older single-name form of the file.
 */
package fenbetor.redaxolotl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class AutoStartTest extends ServerTestBase {
    /**
     * Reads the file itself rather than Fenbetor.autoStartConfig, so the assertions prove that
     * each command saved its change to disk.
     */
    private static Fenbetor.AutoStartConfig onDisk() throws IOException {
        return Fenbetor.GSON.fromJson(Files.readString(CONFIG.resolve("autostart.json")), Fenbetor.AutoStartConfig.class);
    }

    @Test
    void theSettingsCommandsRewriteAutostartJson() throws IOException {
        // Adding a name with no matching config file fails with this message and must not change
        // the list.
        assertTrue(run("autostart add nosuch 5").contains("Config file 'nosuch.json' not found."));
        // The expected list is the remaining default-5-minute-game entry followed by blitz-game at
        // weight 5, with juggernaut gone.
        run("autostart add blitz-game 5", "autostart toggle true", "autostart remove juggernaut");
        assertEquals(new Fenbetor.AutoStartConfig(true, List.of(new Fenbetor.WeightedConfigEntry("default-5-minute-game", 50),
                new Fenbetor.WeightedConfigEntry("blitz-game", 5))), onDisk());
        // Removing a name a second time reports that it is missing instead of passing silently.
        assertTrue(run("autostart remove juggernaut").contains("Config 'juggernaut.json' was not in the auto-start list."));
        String status = run("autostart status");
        // Chance is weight over the total weight: 50 / 55 = 90.9% and 5 / 55 = 9.1%.
        assertTrue(status.contains("ENABLED") && status.contains("default-5-minute-game.json (Weight: 50, Chance: 90.9%)")
                && status.contains("blitz-game.json (Weight: 5, Chance: 9.1%)"), status);
        // A trailing tab asks for completions of the remove argument; they are exactly the listed
        // names in list order, without the .json suffix.
        assertEquals("default-5-minute-game  blitz-game", run("autostart remove \t").strip());
        run("autostart clear");
        // Clear empties the list but keeps the enabled flag set by toggle.
        assertEquals(new Fenbetor.AutoStartConfig(true, List.of()), onDisk());
    }

    @Test
    void anEnabledLoopStartsAGameWhenNothingRunsAndTheNextAfterItEnds() throws IOException {
        // One phase shrinking 400 to 100 in one second with no pause, so a game from this config
        // ends within about 20 ticks.
        write(CONFIG.resolve("quick.json"), "{\"initialSize\": 400,"
                + " \"phases\": [{\"endSize\": 100, \"shrinkSeconds\": 1, \"pauseSeconds\": 0, \"damagePerBlock\": 1}]}");
        // Floor is lava is started before the loop is enabled, so the first tick check shows the
        // loop waits while another game runs.
        run("autostart clear", "autostart add quick 1", "floorislava start 100 1 1", "autostart toggle true");
        assertFalse(tick(100).contains("[AutoStart]"));
        run("floorislava stop");
        // Once floor is lava stops, the loop draws quick, its only entry, within 100 ticks.
        assertTrue(tick(100).contains("[AutoStart] Starting next game in loop: quick"));
        assertNotNull(Fenbetor.battleRoyaleTask);
        String next = tick(100);
        // Within the next 100 ticks the quick game closes and the loop starts it again, and the
        // closing message must print before the restart.
        assertTrue(next.indexOf("The final circle has closed!") < next.indexOf("[AutoStart] Starting next game in loop: quick"), next);
        assertTrue(next.contains("The final circle has closed!"));
    }

    @Test
    void anEmptyConfigDrawnByTheLoopIsRefusedWithABroadcast() throws IOException {
        // An empty file gives no phases; the loop broadcasts an error instead of starting, and no
        // battle royale task is left.
        write(CONFIG.resolve("empty.json"), "");
        run("autostart clear", "autostart add empty 1", "autostart toggle true");
        assertTrue(tick(100).contains("AutoStart Error: No phases defined in empty.json."));
        assertNull(Fenbetor.battleRoyaleTask);
    }

    @Test
    void autostartJsonIsReadInItsOlderFormAndDropsEntriesWithNoNameOrWeight() throws IOException {
        // The older form names a single battleRoyaleConfigName; it loads as one entry with weight
        // 100.
        write(CONFIG.resolve("autostart.json"), "{\"enabled\": true, \"battleRoyaleConfigName\": \"blitz-game\"}");
        Fenbetor.loadAutoStartConfig();
        assertEquals(new Fenbetor.AutoStartConfig(true, List.of(new Fenbetor.WeightedConfigEntry("blitz-game", 100))), Fenbetor.autoStartConfig);

        // Entries with weight 0 or without a name are dropped, and a missing enabled flag reads as
        // false.
        write(CONFIG.resolve("autostart.json"), "{\"configs\": [{\"name\": \"a\", \"weight\": 0}, {\"weight\": 3}, {\"name\": \"b\", \"weight\": 2}]}");
        Fenbetor.loadAutoStartConfig();
        assertEquals(new Fenbetor.AutoStartConfig(false, List.of(new Fenbetor.WeightedConfigEntry("b", 2))), Fenbetor.autoStartConfig);

        // With enabled given as a string, the whole file is rejected: the result is disabled with
        // an empty list, and entry b is not kept.
        write(CONFIG.resolve("autostart.json"), "{\"enabled\": \"yes\", \"configs\": [{\"name\": \"b\", \"weight\": 2}]}");
        Fenbetor.loadAutoStartConfig();
        assertEquals(new Fenbetor.AutoStartConfig(false, List.of()), Fenbetor.autoStartConfig);
    }
}
