/*
 * Runs battle royale games from JSON configs through console commands and server ticks, and checks
 * the printed commands, the overworld border and the players. The full QUICK config covers setup
 * at load: gamerule, spreading, a random center, inventory, gamemode, kit and effects. It then
 * runs a grace period, pauses and shrinks, each second lasting 20 ticks. assertFollowOverworld
 * checks that the nether and end borders track the overworld center after each move. Other tests
 * cover a config without grace, status and stop, and refusals for bad configs and for other games
 * while one runs.
 */
package fenbetor.redaxolotl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Locale;

import net.minecraft.class_1937;
import net.minecraft.class_2784;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class BattleRoyaleTest extends ServerTestBase {
    /**
     * Two phases: 400 to 200 over 2 s after a 1 s pause, then 200 to 50 over 1 s with no pause;
     * minecraft:nosuch must be skipped, since only speed is expected on the players.
     */
    private static final String QUICK = """
            {"initialSize": 400, "spreadPlayersAtStart": true, "spreadPlayerDistance": 50,
             "randomizeCenterAtStart": true, "maxInitialCenterOffset": 100, "clearInventoryOnStart": true,
             "setGamemodeOnStart": true, "startingGamemode": "adventure", "initialGracePeriodSeconds": 1,
             "pvpDisabledDuringGrace": true, "worldBorderWarningTime": 10, "worldBorderWarningBlocks": 8,
             "enableNetherBorder": true, "enableEndBorder": true, "startingKit": "starter",
             "playerEffects": ["minecraft:speed,30,1", "minecraft:nosuch,5,0"],
             "phases": [{"endSize": 200, "shrinkSeconds": 2, "pauseSeconds": 1, "damagePerBlock": 0.5},
                        {"endSize": 50, "shrinkSeconds": 1, "pauseSeconds": 0, "damagePerBlock": 2.0}]}""";

    @Test
    void aGameSetsUpTheWorldThenRunsGracePausesAndShrinksToTheFinalCircle() throws IOException {
        write(CONFIG.resolve("quick.json"), QUICK);
        // The starter kit holds only a stone sword, and the other player is first given dirt, so
        // the checks below show that loading the kit cleared it.
        run("give Alice minecraft:stone_sword", "Alice: kit create starter", "give Bob minecraft:dirt 3");
        Locale locale = Locale.getDefault();
        // Under a German default locale decimals would format with a comma; the regex below
        // accepts only a point. The finally block restores the locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        String started;
        try {
            started = run("battleroyale load quick");
        } finally {
            Locale.setDefault(locale);
        }
        // pvp false comes from the grace period; spreadplayers gets the random center, the spread
        // distance 50 and a range of 150.
        assertTrue(started.contains("/gamerule pvp false")
                && started.matches("(?s).*/spreadplayers -?\\d+\\.\\d -?\\d+\\.\\d 50\\.0 150\\.0 false @a.*"), started);
        // method_11965 starts at initialSize 400, and method_11956 at worldBorderWarningTime 10.
        assertEquals(400.0, overworldBorder().method_11965());
        assertEquals(10, overworldBorder().method_11956());
        double centerX = overworldBorder().method_11964();
        double centerZ = overworldBorder().method_11980();
        // The random center stays within maxInitialCenterOffset 100 on each axis.
        assertTrue(Math.abs(centerX) <= 100 && Math.abs(centerZ) <= 100);
        assertFollowOverworld();
        for (class_3222 player : host.server.method_3760().method_14571()) {
            assertEquals("adventure", player.getGameMode().toString());
            // 30 s of speed is 600 ticks; the unknown effect is absent.
            assertEquals("[minecraft:speed 600 ticks amplifier 1]", player.getEffects().toString());
            // The kit replaces the inventory: slot 0 holds the sword and slot 1, where the dirt
            // went, is empty.
            assertEquals("1 minecraft:stone_sword", player.method_31548().field_7547.get(0).toString());
            assertTrue(player.method_31548().field_7547.get(1).method_7960());
        }
        // Grace counts as phase 0 of 2, with its 1 s left.
        assertTrue(run("battleroyale status").contains("Phase: 0/2 (GRACE). Time remaining: 0 min 1 sec"));

        // 20 ticks end the 1 s grace and the next 20 use up the first phase's 1 s pause, so status
        // then shows the 2 s shrink.
        assertTrue(tick(20).contains("PVP is now enabled!"));
        tick(20);
        assertTrue(run("battleroyale status").contains("Phase: 1/2 (SHRINK). Time remaining: 0 min 2 sec"));
        tick(20);
        // One second into the 2 s shrink from 400 to 200, method_11965 is halfway at 300, with the
        // phase's damage of 0.5.
        assertEquals(300.0, overworldBorder().method_11965(), 1e-6);
        assertTrue(overworldBorder().toString().contains("damage 0.50 per block"));
        // The center drifts during a shrink, but by no more than 50 from where it began.
        assertTrue(Math.abs(overworldBorder().method_11964() - centerX) <= 50);
        assertFollowOverworld();
        // 21 more ticks finish the shrink at 200, and phase 2 starts at once because its pause is
        // 0.
        tick(21);
        assertEquals(200.0, overworldBorder().method_11965(), 1e-6);
        assertTrue(run("battleroyale status").contains("Phase: 2/2 (SHRINK)"));

        // The 1 s final shrink ends on exactly its 20th tick, when the game prints its end and
        // clears battleRoyaleTask.
        assertFalse(tick(19).contains("The final circle has closed!"));
        assertTrue(tick(1).contains("The final circle has closed!"));
        assertNull(Fenbetor.battleRoyaleTask);
        assertEquals(50.0, overworldBorder().method_11965(), 1e-6);
        // After the last phase the border reports warning 15 s and damage 0.20, not the config's
        // 10 s and 2.0.
        assertTrue(overworldBorder().toString().contains("warning 15 s / 8 blocks, damage 0.20 per block"));
    }

    /**
     * The nether center is the overworld's divided by 8, and the end center equals the
     * overworld's; the tolerance allows for the division.
     */
    private void assertFollowOverworld() {
        class_2784 nether = host.server.method_3847(class_1937.field_25180).method_8621();
        class_2784 end = host.server.method_3847(class_1937.field_25181).method_8621();
        assertEquals(overworldBorder().method_11964() / 8, nether.method_11964(), 1e-9);
        assertEquals(overworldBorder().method_11980() / 8, nether.method_11980(), 1e-9);
        assertEquals(overworldBorder().method_11964(), end.method_11964(), 1e-9);
        assertEquals(overworldBorder().method_11980(), end.method_11980(), 1e-9);
    }

    @Test
    void withoutGraceThePauseComesFirstPvpStaysOnAndAGrowingPhaseKeepsTheCenter() throws IOException {
        // Without initialGracePeriodSeconds the game opens on the pause, and
        // pvpDisabledDuringGrace has no grace to act on.
        write(CONFIG.resolve("grow.json"), "{\"initialSize\": 400, \"pvpDisabledDuringGrace\": true,"
                + " \"phases\": [{\"endSize\": 600, \"shrinkSeconds\": 1, \"pauseSeconds\": 1, \"damagePerBlock\": 1}]}");
        overworldBorder().method_11978(30, 40);
        assertFalse(run("battleroyale load grow").contains("gamerule pvp false"));
        assertTrue(run("battleroyale status").contains("Phase: 0/1 (PAUSE)"));
        // A 20-tick pause plus a 20-tick growth to 600; the 41st tick makes sure the end is
        // printed.
        assertTrue(tick(41).contains("The final circle has closed!"));
        assertEquals(600.0, overworldBorder().method_11965(), 1e-6);
        // The growing phase leaves the center at the origin, not at the (30, 40) set before
        // loading.
        assertEquals(0.0, overworldBorder().method_11964());
        assertEquals(0.0, overworldBorder().method_11980());
    }

    @Test
    void statusAndStopDuringAndAfterAGame() {
        run("battleroyale load default-5-minute-game");
        tick(600);
        // For default-5-minute-game, 600 ticks in it is still in phase 0 and pausing, and 450
        // ticks later it is in the first shrink.
        assertTrue(run("battleroyale status").contains("Phase: 0/4 (PAUSE)"));
        tick(450);
        assertTrue(run("battleroyale status").contains("Phase: 1/4 (SHRINK)"));
        assertTrue(run("battleroyale stop").contains("The game has been stopped."));
        assertNull(Fenbetor.battleRoyaleTask);
        assertNull(Fenbetor.moveTask);
        // Stopping puts method_11956 back to 15 and clears both battleRoyaleTask and moveTask.
        assertEquals(15, overworldBorder().method_11956());
        assertTrue(run("battleroyale status").contains("No game is currently active."));
        assertTrue(run("battleroyale stop").contains("No game is currently active."));
    }

    @Test
    void badConfigsASecondGameAndOtherGamesAreRefusedWhileOneRuns() throws IOException {
        // Missing, unparsable and empty configs each fail with their own message and leave no task
        // running.
        assertTrue(run("battleroyale load nosuch").contains("Config file 'nosuch.json' not found."));
        write(CONFIG.resolve("broken.json"), "{not json");
        assertTrue(run("battleroyale load broken").contains("Failed to load or parse config 'broken.json'."));
        write(CONFIG.resolve("empty.json"), "");
        assertTrue(run("battleroyale load empty").contains("No phases defined in empty.json."));
        assertNull(Fenbetor.battleRoyaleTask);
        // A tab after load completes config names, blitz-game among them.
        assertTrue(run("battleroyale load \t").contains("blitz-game"));

        run("battleroyale load blitz-game");
        // While blitz-game runs, a second load, a border move and floor is lava are all refused
        // with the same message.
        assertTrue(run("battleroyale load long-game").contains("A battle royale is already in progress."));
        assertTrue(run("worldbordermove start 0 0 5").contains("A battle royale is already in progress."));
        assertTrue(run("floorislava start 1 1 1 0").contains("A battle royale is already in progress."));
        assertNull(Fenbetor.floorIsLavaTask);
    }
}
