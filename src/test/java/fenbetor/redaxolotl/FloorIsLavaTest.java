/*
 * Checks floor is lava: the lava begins after a delay, rises one block each interval and damages
 * only the players below it. Without a start Y, it takes its level from the players online.
 */
package fenbetor.redaxolotl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FloorIsLavaTest extends ServerTestBase {
    @Test
    void lavaRisesEachIntervalAndHurtsOnlyThePlayersBelowIt() {
        run("tp Bob 71", "floorislava start 1 2 4 70");
        // The lava begins after 20 ticks and first rises on the 40th tick after that, reaching
        // Y=71. By then the player at Y 71 is untouched, and the other has lost 8 health.
        assertTrue(tick(20).contains("The floor is now lava! Rise!"));
        assertFalse(tick(39).contains("The lava has risen"));
        assertTrue(tick(1).contains("The lava has risen to Y=71"));
        assertEquals(12.0f, host.player("Alice").getHealth());
        assertEquals(20.0f, host.player("Bob").getHealth());
        assertTrue(run("floorislava status").contains("Current lava level: Y=71. Next rise in 0 min 2 sec."));

        // After the lava passes Y 71, the player standing there takes damage.
        assertTrue(tick(40).contains("The lava has risen to Y=72"));
        assertEquals(18.0f, host.player("Bob").getHealth());
        assertTrue(run("floorislava stop").contains("The Floor is Lava has been stopped."));
        assertNull(Fenbetor.floorIsLavaTask);
        tick(20);
        // After stop, 20 more ticks cause no further damage.
        assertEquals(18.0f, host.player("Bob").getHealth());
    }

    @Test
    void withoutStartYTheLavaStartsFiveBelowTheLowestPlayer() throws Exception {
        run("tp Alice 20");
        // With one player moved to Y 20, the lava starts 5 below, at 15.
        assertTrue(run("floorislava start 1 1 1").contains("Lava will start at Y=15."));

        run("floorislava stop");
        // start() with no names restarts with nobody online, so an automatic start has no Y to
        // use.
        start();
        assertTrue(run("floorislava start 1 1 1").contains("Cannot start automatically, no players online"));
        assertNull(Fenbetor.floorIsLavaTask);
    }
}
