/*
 * Tests worldbordermove. Start glides the overworld border center to a target over the given
 * seconds, with method_11956 at 1337 while it moves and 15 after. Random picks a target within
 * half of method_11965 of the center, and stop leaves the center where it is. A border move and
 * floor is lava refuse to run together.
 */
package fenbetor.redaxolotl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WorldBorderMoveTest extends ServerTestBase {
    @Test
    void startGlidesTheCenterToTheTargetWithTheMoveWarningTime() {
        // Target (100, -50) over 3 s is 60 ticks, so after 30 ticks the center is halfway at (50,
        // -25).
        run("worldbordermove start 100 -50 3");
        tick(30);
        assertEquals(50.0, overworldBorder().method_11964(), 1e-9);
        assertEquals(-25.0, overworldBorder().method_11980(), 1e-9);
        assertEquals(1337, overworldBorder().method_11956());
        tick(30);
        assertEquals(100.0, overworldBorder().method_11964(), 1e-9);
        assertEquals(-50.0, overworldBorder().method_11980(), 1e-9);
        assertEquals(15, overworldBorder().method_11956());
        assertNull(Fenbetor.moveTask);
        assertTrue(run("worldbordermove stop").contains("World border is not currently moving."));
    }

    @Test
    void randomMoveLandsWithinHalfTheSize() {
        // With method_11965 at 1000, half is 500, the bound checked on each axis; the 2 s move
        // takes 40 ticks and leaves method_11965 unchanged.
        overworldBorder().method_11969(1000);
        overworldBorder().method_11978(10, 20);
        run("worldbordermove random 2");
        tick(40);
        assertNull(Fenbetor.moveTask);
        assertNotEquals(10.0, overworldBorder().method_11964());
        assertTrue(Math.abs(overworldBorder().method_11964() - 10) <= 500);
        assertTrue(Math.abs(overworldBorder().method_11980() - 20) <= 500);
        assertEquals(1000.0, overworldBorder().method_11965(), 1e-3);
    }

    @Test
    void stopLeavesTheBorderPartWay() {
        // Moving 100 blocks over 5 s is 1 block per tick, so 25 ticks reach X 25; after stop, 100
        // more ticks leave it there with method_11956 back at 15.
        run("worldbordermove start 100 0 5");
        tick(25);
        assertTrue(run("worldbordermove stop").contains("stopped at (X: 25.00, Z: 0.00)"));
        tick(100);
        assertEquals(25.0, overworldBorder().method_11964(), 1e-9);
        assertEquals(15, overworldBorder().method_11956());
    }

    @Test
    void aBorderMoveAndFloorIsLavaRefuseEachOther() {
        // Each command refuses while the other runs and starts no task.
        run("worldbordermove start 10 10 5");
        assertTrue(run("floorislava start 1 1 1").contains("A world border move is already in progress"));
        assertNull(Fenbetor.floorIsLavaTask);
        run("worldbordermove stop", "floorislava start 1 1 1");
        assertTrue(run("worldbordermove start 0 0 5").contains("A Floor is Lava game is already in progress"));
        assertNull(Fenbetor.moveTask);
    }
}
