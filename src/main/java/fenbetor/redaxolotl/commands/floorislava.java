package fenbetor.redaxolotl.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import fenbetor.redaxolotl.Fenbetor;

/**
 * Runs at most one FloorIsLavaTask, held in Fenbetor.floorIsLavaTask; null means no game.
 */
public class floorislava {
    /**
     * startY is optional, and both argument lengths run the same handler. Lower bounds: grace 0 s,
     * rise interval 1 s, damage 0.1 per second.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
                class_2170.method_9247("floorislava")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("start")
                                .then(class_2170.method_9244("graceSeconds", IntegerArgumentType.integer(0))
                                        .then(class_2170.method_9244("riseIntervalSeconds", IntegerArgumentType.integer(1))
                                                .then(class_2170.method_9244("damagePerSecond", FloatArgumentType.floatArg(0.1f))
                                                        .executes(floorislava::executeFloorIsLavaStart)
                                                        .then(class_2170.method_9244("startY", IntegerArgumentType.integer())
                                                                .executes(floorislava::executeFloorIsLavaStart))))))
                        .then(class_2170.method_9247("stop").executes(floorislava::executeFloorIsLavaStop))
                        .then(class_2170.method_9247("status").executes(floorislava::executeFloorIsLavaStatus))
        );
    }

    /**
     * Only moveTask and battleRoyaleTask are checked here; juggernautTask is not looked at.
     */
    private static boolean isOtherTaskActive(CommandContext<class_2168> context) {
        if (Fenbetor.moveTask != null) { context.getSource().method_9213(class_2561.method_43470("A world border move is already in progress. Use another command's 'stop' subcommand first.")); return true; }
        if (Fenbetor.battleRoyaleTask != null) { context.getSource().method_9213(class_2561.method_43470("A battle royale is already in progress. Use another command's 'stop' subcommand first.")); return true; }
        return false;
    }

    private static int executeFloorIsLavaStart(CommandContext<class_2168> context) {
        // isOtherTaskActive has already sent its own message. This one is added only when a Floor
        // is Lava game is the cause, so both can appear together.
        if (isOtherTaskActive(context) || Fenbetor.floorIsLavaTask != null) {
            if (Fenbetor.floorIsLavaTask != null) context.getSource().method_9213(class_2561.method_43470("A Floor is Lava game is already in progress. Use '/floorislava stop' first."));
            return 0;
        }
        int graceSeconds = IntegerArgumentType.getInteger(context, "graceSeconds");
        int riseIntervalSeconds = IntegerArgumentType.getInteger(context, "riseIntervalSeconds");
        float damagePerSecond = FloatArgumentType.getFloat(context, "damagePerSecond");
        int startY;
        class_2168 source = context.getSource();
        try {
            // The shorter command has no "startY" argument, and getInteger then throws
            // IllegalArgumentException. That is how the automatic start height is chosen.
            startY = IntegerArgumentType.getInteger(context, "startY");
        } catch (IllegalArgumentException e) {
            // No startY given: start 5 blocks below the lowest online player
            List<class_3222> players = source.method_9211().method_3760().method_14571();
            if (players.isEmpty()) {
                source.method_9213(class_2561.method_43470("Cannot start automatically, no players online to determine starting height."));
                return 0;
            }
            // Takes the smallest method_31478() among online players and subtracts 5. For example,
            // values 64 and 12 give startY 7.
            int lowestY = players.get(0).method_31478();
            for (class_3222 player : players) {
                if (player.method_31478() < lowestY) {
                    lowestY = player.method_31478();
                }
            }
            startY = lowestY - 5;
        }
        Fenbetor.floorIsLavaTask = new FloorIsLavaTask(source.method_9211(), graceSeconds, riseIntervalSeconds, damagePerSecond, startY);
        source.method_9211().method_3760().method_43514(class_2561.method_43470("The Floor is Lava is beginning!"), false);
        source.method_9226(() -> class_2561.method_43470(Fenbetor.floorIsLavaTask.getStatus()), true);
        return 1;
    }

    private static int executeFloorIsLavaStop(CommandContext<class_2168> context) {
        if (Fenbetor.floorIsLavaTask != null) {
            Fenbetor.floorIsLavaTask.stop();
            Fenbetor.floorIsLavaTask = null;
            context.getSource().method_9211().method_3760().method_43514(class_2561.method_43470("The Floor is Lava has been stopped."), false);
            return 1;
        }
        context.getSource().method_9213(class_2561.method_43470("Floor is Lava is not currently active."));
        return 0;
    }

    private static int executeFloorIsLavaStatus(CommandContext<class_2168> context) {
        if (Fenbetor.floorIsLavaTask != null) {
            context.getSource().method_9226(() -> class_2561.method_43470(Fenbetor.floorIsLavaTask.getStatus()), false);
            return 1;
        }
        context.getSource().method_9213(class_2561.method_43470("Floor is Lava is not active."));
        return 0;
    }

    /**
     * A task for the "Floor is Lava" game mode.
     * This task handles the logic for the lava floor rising over time and damaging players who are below the lava level.
     */
    public static class FloorIsLavaTask {
        private final MinecraftServer server;
        private final class_3218 world;
        private State currentState;
        private int ticksRemainingInGrace;
        private final int riseIntervalTicks;
        private int ticksUntilNextRise;
        private final float damageAmount;
        private int currentLavaY;
        private final int initialY;

        private enum State { GRACE, ACTIVE, FINISHED }

        /**
         * Constructs a new FloorIsLavaTask.
         *
         * @param server The minecraft server instance.
         * @param gracePeriod The initial grace period in seconds before the lava starts rising.
         * @param riseInterval The interval in seconds at which the lava rises by one block.
         * @param damagePerSecond The amount of damage a player takes per second for being below the lava level.
         * @param startY The initial Y-level of the lava.
         */
        public FloorIsLavaTask(MinecraftServer server, int gracePeriod, int riseInterval, float damagePerSecond, int startY) {
            this.server = server;
            this.world = server.method_30002();
            this.currentState = State.GRACE;
            // Seconds become ticks at 20 per second, so 30 gives 600. The arguments have no upper
            // bound, and values above Integer.MAX_VALUE / 20 overflow.
            this.ticksRemainingInGrace = gracePeriod * 20;
            this.riseIntervalTicks = riseInterval * 20;
            this.ticksUntilNextRise = this.riseIntervalTicks;
            // Damage lands twice a second, so each hit is half the per-second value: 3.0 gives 1.5
            // per hit. Hits never go below 0.1, so the minimum argument of 0.1 actually deals 0.2
            // per second.
            this.damageAmount = Math.max(0.1f, damagePerSecond / 2.0f);
            this.currentLavaY = startY;
            this.initialY = startY;
        }

        /**
         * Advances the task by one tick.
         * Manages the state transitions, raising the lava, and dealing damage.
         */
        public void tick() {
            // A finished task ignores every later tick.
            if (currentState == State.FINISHED) return;

            if (currentState == State.GRACE) {
                // With zero grace the first tick drops the counter to -1 and switches to ACTIVE.
                // That tick returns without rising or dealing damage.
                ticksRemainingInGrace--;
                if (ticksRemainingInGrace <= 0) {
                    currentState = State.ACTIVE;
                    server.method_3760().method_43514(class_2561.method_43470("The floor is now lava! Rise!"), false);
                }
                return;
            }

            // The first rise comes one full interval after grace ends. For example, a 10 s
            // interval is 200 ticks, and each rise adds exactly one block.
            ticksUntilNextRise--;
            if (ticksUntilNextRise <= 0) {
                currentLavaY++;
                ticksUntilNextRise = riseIntervalTicks;
                server.method_3760().method_43514(class_2561.method_43470("The lava has risen to Y=" + currentLavaY), false);
            }

            // Apply damage every 10 ticks (0.5 seconds)
            if (server.method_3780() % 10 == 0) {
                for (class_3222 player : server.method_3760().method_14571()) {
                    // The comparison is strict, so a player exactly at the lava level takes no
                    // damage.
                    if (player.method_31478() < currentLavaY) {
                        player.method_5643(world.method_48963().method_48817(), damageAmount);
                    }
                }
            }
        }

        /**
         * Stops the task, marking it as finished.
         */
        public void stop() {
            // This only marks the task finished. Clearing the static field is left to the caller.
            this.currentState = State.FINISHED;
        }

        /**
         * Checks if the task is finished.
         * @return true if the task has been stopped, false otherwise.
         */
        public boolean isFinished() {
            return currentState == State.FINISHED;
        }

        /**
         * Gets a formatted status message for the current state of the task.
         * @return A string describing the current status.
         */
        public String getStatus() {
            if (currentState == State.GRACE) {
                return String.format("Floor is Lava starting in %s. Lava will start at Y=%d.", Fenbetor.formatTicks(ticksRemainingInGrace), initialY);
            } else if (currentState == State.ACTIVE) {
                return String.format("Floor is Lava is active! Current lava level: Y=%d. Next rise in %s.", currentLavaY, Fenbetor.formatTicks(ticksUntilNextRise));
            }
            // Reached only in the FINISHED state.
            return "Floor is Lava is not active.";
        }
    }
}
