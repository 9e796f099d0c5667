/*
 * Plays the juggernaut config. On the first tick one online player is picked at random, gets the
 * juggernaut kit and infinite glowing and resistance, and the other gets nothing. The test reads
 * the pick from the broadcast, since it cannot choose it. Killing the juggernaut plays lightning,
 * an explosion and particles and announces a 10 s end; the win prints 200 ticks later.
 */
package fenbetor.redaxolotl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class JuggernautTest extends ServerTestBase {
    @Test
    void aRandomPlayerBecomesTheJuggernautAndTheirDeathEndsTheGame() {
        // The kit named juggernaut is made from a netherite sword and is expected only on the
        // picked player.
        run("give Alice minecraft:netherite_sword", "Alice: kit create juggernaut");
        run("battleroyale load juggernaut");
        String picked = tick(1);
        String name = picked.contains("Alice is the Juggernaut!") ? "Alice" : "Bob";
        assertTrue(picked.contains(name + " is the Juggernaut!"), picked);
        class_3222 juggernaut = host.player(name);
        class_3222 hunter = host.player(name.equals("Alice") ? "Bob" : "Alice");
        assertEquals("[minecraft:glowing infinite amplifier 0, minecraft:resistance infinite amplifier 1]", juggernaut.getEffects().toString());
        assertEquals("1 minecraft:netherite_sword", juggernaut.method_31548().field_7547.get(0).toString());
        assertTrue(hunter.method_31548().field_7547.get(0).method_7960());
        assertTrue(run("battleroyale status").contains("The Juggernaut is: " + name));

        // Killing a hunter ends nothing.
        assertFalse(run("kill " + hunter).contains("eliminated"));
        String death = run("kill " + name);
        assertTrue(death.contains("lightning at") && death.contains("explosion of power 5.0") && death.contains("75 particles"), death);
        assertTrue(death.contains("The Juggernaut has been eliminated! The game ends in 10 seconds."));
        // A second death of the juggernaut does not announce the end again.
        assertFalse(run("kill " + name).contains("eliminated"));
        // 10 s is 200 ticks: nothing at 199, the win at 200, and juggernautTask is cleared.
        assertFalse(tick(199).contains("The hunters win!"));
        assertTrue(tick(1).contains("The Juggernaut has been eliminated! The hunters win!"));
        assertNull(Fenbetor.juggernautTask);
    }

    @Test
    void withNobodyOnlineAJuggernautGameIsRefusedAndNoGameIsLeft() throws Exception {
        // With nobody online, loading juggernaut fails and must also leave no battle royale task
        // behind.
        start();
        assertTrue(run("battleroyale load juggernaut").contains("Cannot start Juggernaut, no players are online."));
        assertNull(Fenbetor.battleRoyaleTask);
        assertNull(Fenbetor.juggernautTask);
        assertTrue(run("battleroyale status").contains("No game is currently active."));
    }
}
