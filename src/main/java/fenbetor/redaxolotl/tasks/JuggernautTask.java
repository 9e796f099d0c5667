/*
 * Runs one Juggernaut round as a state machine driven by tick. The first tick picks a random
 * online player, announces them, gives them the configured kit and effects, and moves to RUNNING.
 * While RUNNING, onPlayerDeath reacts only to that player's death: it plays a lightning and
 * explosion effect and starts a 200-tick countdown. tick then counts down, announces the hunters'
 * win and calls stop. isRunning and getStatus only read the shared state, and repeated stop calls
 * have no further effect.
 */
package fenbetor.redaxolotl.tasks;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

import fenbetor.redaxolotl.Fenbetor;

/**
 * Manages the state and logic for a Juggernaut game.
 * Handles starting, running, and ending a game where one player is the "Juggernaut".
 */
public class JuggernautTask {
    private final MinecraftServer server;
    private class_3222 juggernaut;
    private final class_5819 random = class_5819.method_43047();
    private final Fenbetor.BattleRoyaleConfig config;
    /**
     * Set to 200 by onPlayerDeath and read only while ENDING.
     */
    private int endGameTimer;

    private enum State {
        STARTING,
        RUNNING,
        ENDING,
        FINISHED
    }

    private State currentState;

    public JuggernautTask(MinecraftServer server, Fenbetor.BattleRoyaleConfig config) {
        this.server = server;
        this.config = config;
        this.currentState = State.STARTING;
    }

    /**
     * Expected to run once per server tick; RUNNING needs no work here because only onPlayerDeath
     * or stop leave that state.
     */
    public void tick() {
        if (currentState == State.STARTING) {
            // Setting RUNNING before picking matters: if pickInitialJuggernaut finds no player it
            // calls stop, and the FINISHED it sets is not overwritten afterwards.
            currentState = State.RUNNING;
            pickInitialJuggernaut();
            return;
        }

        if (currentState == State.ENDING) {
            endGameTimer--;
            // Starting from 200, the 200th tick after the death reaches 0 and ends the round.
            if (endGameTimer <= 0) {
                server.method_3760().method_43514(class_2561.method_43470("The Juggernaut has been eliminated! The hunters win!"), false);
                stop();
            }
        }
    }

    public void stop() {
        if (currentState == State.FINISHED) return;
        currentState = State.FINISHED;
    }

    public void onPlayerDeath(class_3222 deadPlayer, class_1282 source) {
        if (currentState != State.RUNNING) return;

        if (deadPlayer.equals(juggernaut)) {
            createDeathEffect(deadPlayer);
            server.method_3760().method_43514(class_2561.method_43470("The Juggernaut has been eliminated! The game ends in 10 seconds."), false);
            currentState = State.ENDING;
            endGameTimer = 200; // 10 seconds at 20 ticks/sec
        }
    }

    private void createDeathEffect(class_3222 deadJuggernaut) {
        class_3218 world = deadJuggernaut.method_51469();
        double x = deadJuggernaut.method_23317();
        double y = deadJuggernaut.method_23318();
        double z = deadJuggernaut.method_23321();

        class_1538 lightning = new class_1538(class_1299.field_6112, world);
        lightning.method_29498(true);
        lightning.method_33574(deadJuggernaut.method_19538());
        world.method_8649(lightning);

        world.method_8537(null, x, y, z, 5.0F, false, class_1937.class_7867.field_40888);
        world.method_14199(class_2398.field_11220, x, y, z, 75, 0.5D, 1.0D, 0.5D, 0.5D);
    }

    private void pickInitialJuggernaut() {
        List<class_3222> players = server.method_3760().method_14571();
        if (players.isEmpty()) {
            stop();
            return;
        }

        // Indexes the player list with a random value bounded by its size, so each call can choose
        // a different player.
        this.juggernaut = players.get(random.method_43048(players.size()));

        if (this.juggernaut == null) {
            stop();
            return;
        }

        this.juggernaut.method_6012();

        server.method_3760().method_43514(class_2561.method_43470(juggernaut.method_5477().getString() + " is the Juggernaut!"), false);
        Fenbetor.giveKitToPlayer(juggernaut, config.juggernautStartKit());
        Fenbetor.applyEffects(juggernaut, config.juggernautEffects());
    }

    public boolean isRunning() {
        return currentState != State.FINISHED;
    }

    public String getStatus() {
        if (currentState == State.FINISHED) {
            return "No Juggernaut game is active.";
        }
        if (currentState == State.STARTING) {
            return "Juggernaut game is starting...";
        }
        if (currentState == State.ENDING) {
            // Integer division truncates, so 199 remaining ticks shows 9s and 19 or fewer shows
            // 0s.
            return "Juggernaut has been eliminated! Game ending in " + (endGameTimer / 20) + "s.";
        }
        // Reached only in RUNNING; a null juggernaut there falls through to the unknown-state
        // message.
        if (juggernaut != null) {
            return "Juggernaut game is active. The Juggernaut is: " + juggernaut.method_5477().getString();
        }
        return "Juggernaut game is in an unknown state.";
    }
}
