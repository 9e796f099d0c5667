/*
 * Tests the kit commands, run as a player with a 'Name: ' prefix or from the console. Create
 * writes kits/<name>.json with each non-empty slot and its SNBT, and load clears the inventory and
 * fills those slots. List, tab completion and delete read the kits folder, and openFiles counts
 * the process's open descriptors to catch directory listings that are left open.
 */
package fenbetor.redaxolotl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1799;

import org.junit.jupiter.api.Test;

class KitTest extends ServerTestBase {
    @Test
    void aKitSavesMainArmorAndOffhandSlotsAndLoadsThemIntoAClearedInventory() throws IOException {
        class_1661 alice = host.player("Alice").method_31548();
        // The helmet and shield are placed in armor index 3 and offhand index 0, so they are saved
        // beside the main slots.
        alice.field_7548.set(3, new class_1799("minecraft:diamond_helmet", 1));
        alice.field_7544.set(0, new class_1799("minecraft:shield", 1));
        run("give Alice minecraft:diamond_sword", "give Alice minecraft:cobblestone 32");
        assertTrue(run("Alice: kit create pvp").contains("Kit 'pvp' created!"));

        Fenbetor.KitData saved = Fenbetor.GSON.fromJson(Files.readString(CONFIG.resolve("kits/pvp.json")), Fenbetor.KitData.class);
        // Saved slots are main 0 and 1, armor 3 stored as 103 and offhand stored as -106; empty
        // slots are skipped.
        assertEquals(List.of(0, 1, 103, -106), saved.items().stream().map(Fenbetor.KitItem::slot).toList());
        assertEquals("{id:\"minecraft:cobblestone\",count:32}", saved.items().get(1).nbt());

        // The dirt given first must be gone after the load: slot 2 is checked empty.
        run("give Bob minecraft:dirt 5", "give Bob minecraft:dirt 7");
        assertTrue(run("Bob: kit load pvp").contains("Kit 'pvp' loaded!"));
        class_1661 bob = host.player("Bob").method_31548();
        assertEquals("1 minecraft:diamond_sword", bob.field_7547.get(0).toString());
        assertEquals("32 minecraft:cobblestone", bob.field_7547.get(1).toString());
        assertTrue(bob.field_7547.get(2).method_7960());
        assertEquals("1 minecraft:diamond_helmet", bob.field_7548.get(3).toString());
        assertEquals("1 minecraft:shield", bob.field_7544.get(0).toString());
    }

    @Test
    void loadFailsForAMissingKitAStackThatDoesNotParseAndTheConsole() throws IOException {
        // Errors carry the sender's name in brackets; from the console the name is Server.
        assertTrue(run("Alice: kit load nosuch").contains("[Alice] Error: Failed to load kit 'nosuch'."));
        // The first stack parses and the second does not, and the whole load fails.
        write(CONFIG.resolve("kits/broken.json"), "{\"items\": [{\"slot\": 0, \"nbt\": \"{id:\\\"minecraft:stone\\\"}\"},"
                + " {\"slot\": 1, \"nbt\": \"not snbt\"}]}");
        assertTrue(run("Alice: kit load broken").contains("Failed to load kit 'broken'."));
        assertTrue(run("kit load broken").contains("[Server] Error:"));
    }

    @Test
    void kitsAreListedSuggestedAndDeleted() {
        run("Alice: kit create pvp", "Bob: kit create archer");
        String listed = run("kit list");
        assertTrue(listed.contains("Available kits: ") && listed.contains("pvp") && listed.contains("archer"), listed);
        assertTrue(run("kit load \t").contains("pvp"));
        long open = openFiles();
        // 200 completions may open fewer than 100 new descriptors; a listing that kept its
        // directory open would exceed that.
        for (int i = 0; i < 200; i++) run("kit load \t");
        assertTrue(openFiles() < open + 100, "directory listings are left open");
        // Completion filters by the typed prefix: a leaves only archer.
        assertEquals("archer", run("kit delete a\t").strip());
        assertTrue(run("kit delete pvp").contains("Kit 'pvp' deleted."));
        assertFalse(Files.exists(CONFIG.resolve("kits/pvp.json")));
        // Deleting again reports the kit as not found.
        assertTrue(run("kit delete pvp").contains("Kit 'pvp' not found."));
    }

    private static long openFiles() {
        // The cast holds only where the OS bean is the Unix one; elsewhere it throws
        // ClassCastException.
        return ((com.sun.management.UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }
}
