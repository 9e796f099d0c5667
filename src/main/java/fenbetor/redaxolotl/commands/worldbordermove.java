package fenbetor.redaxolotl.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2784;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

import fenbetor.redaxolotl.Fenbetor;

/**
 * Moves a world border's center gradually, either through /worldbordermove or as part of a Battle
 * Royale game.
 */
public class worldbordermove {

    /**
     * A static class to manage the state of a single world border movement.
     * An instance of this class will be created for each move operation.
     */
    public static class MoveTask {
        private final class_2784 worldBorder;
        private final MinecraftServer server; // Nullable for manual command use
        private final Fenbetor.BattleRoyaleConfig brConfig; // Nullable for manual command use

        /**
         * The start position is captured when the task is built, and every tick interpolates
         * linearly from it.
         */
        private final double startX, startZ;
        private final double targetX, targetZ;
        private final int totalTicks;
        private int ticksElapsed = 0;

        /**
         * Full constructor for use by a running BattleRoyale game.
         * It includes references to the server and config to handle other dimensions.
         */
        public MoveTask(MinecraftServer server, Fenbetor.BattleRoyaleConfig config, class_2784 worldBorder, double targetX, double targetZ, int totalTicks) {
            this.server = server;
            this.brConfig = config;
            this.worldBorder = worldBorder;
            // The border's current center at construction becomes the starting point of the move.
            this.startX = worldBorder.method_11964();
            this.startZ = worldBorder.method_11980();
            this.targetX = targetX;
            this.targetZ = targetZ;
            this.totalTicks = totalTicks;
        }

        /**
         * Simplified constructor for manual command use, which only affects the given border.
         */
        public MoveTask(class_2784 worldBorder, double targetX, double targetZ, int totalTicks) {
            // With a null server and config, tick only updates this border and never touches the
            // Nether or End.
            this(null, null, worldBorder, targetX, targetZ, totalTicks);
        }

        /**
         * This method is called every server tick to update the border's center position.
         */
        public void tick() {
            // The counter is incremented before progress is computed, so the first tick already
            // moves by 1/totalTicks of the distance.
            ticksElapsed++;
            // For start 0, target 100 and totalTicks 200, tick 50 gives progress 0.25 and center
            // 25.
            double progress = (double) ticksElapsed / totalTicks;

            // The last tick takes this branch and places the border exactly on the target, so
            // rounding in the interpolation does not leave it slightly off.
            if (isFinished()) {
                // Snap all borders to their final destination.
                worldBorder.method_11978(targetX, targetZ);
                // Reset the edge to the normal value.
                worldBorder.method_11969(worldBorder.method_11965());

                // If this is a manual task (brConfig is null), reset the warning time here as well.
                if (brConfig == null) {
                    // Battle Royale tasks leave the warning time unchanged, and only manual
                    // moves restore it here.
                    worldBorder.method_11975(DEFAULT_WARNING_TIME);
                }

                // If running inside a Battle Royale (brConfig is not null), handle the Nether/End borders.
                if (brConfig != null && server != null) {
                    if (brConfig.enableNetherBorder()) {
                        class_2784 netherBorder = server.method_3847(class_1937.field_25180).method_8621();
                        // Nether coordinates are one eighth of overworld ones, so an overworld
                        // target of 800 becomes 100 in the Nether.
                        netherBorder.method_11978(targetX / 8.0, targetZ / 8.0);
                    }
                    if (brConfig.enableEndBorder()) {
                        class_2784 endBorder = server.method_3847(class_1937.field_25181).method_8621();
                        // The End border follows the overworld coordinates unscaled.
                        endBorder.method_11978(targetX, targetZ);
                    }
                }

            } else {
                // Interpolate the position for all active borders.
                double currentX = startX + (targetX - startX) * progress;
                double currentZ = startZ + (targetZ - startZ) * progress;

                worldBorder.method_11978(currentX, currentZ);

                // If running within a Battle Royale and config is available, handle other dimensions.
                if (brConfig != null && server != null) {
                    if (brConfig.enableNetherBorder()) {
                        class_2784 netherBorder = server.method_3847(class_1937.field_25180).method_8621();
                        netherBorder.method_11978(currentX / 8.0, currentZ / 8.0);
                    }

                    if (brConfig.enableEndBorder()) {
                        class_2784 endBorder = server.method_3847(class_1937.field_25181).method_8621();
                        endBorder.method_11978(currentX, currentZ);
                    }
                }
            }
        }

        /**
         * Checks if the movement has completed.
         * @return true if the target position has been reached, false otherwise.
         */
        public boolean isFinished() {
            // This becomes true once totalTicks ticks have run, and it stays true if tick is
            // called again.
            return ticksElapsed >= totalTicks;
        }
    }

    /**
     * While a manual move runs, the border's warning value is raised to this. Stopping or
     * finishing the move sets it back.
     */
    private static final int CUSTOM_MOVE_WARNING_TIME = 1337;
    private static final int DEFAULT_WARNING_TIME = 15;

    /**
     * Registers the /worldbordermove command and its arguments.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Seconds must be at least 1, so a manual task always has at least 20 ticks.
        dispatcher.register(class_2170.method_9247("worldbordermove")
                .requires(source -> source.method_9259(2)) // Restrict to operators (level 2)
                .then(class_2170.method_9247("start")
                .then(class_2170.method_9244("x", DoubleArgumentType.doubleArg())
                        .then(class_2170.method_9244("z", DoubleArgumentType.doubleArg())
                                .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(1))
                                        .executes(worldbordermove::executeMoveCommand)))))
                .then(class_2170.method_9247("random")
                .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(1))
                        .executes(worldbordermove::executeRandomMoveCommand)))
                .then(class_2170.method_9247("stop")
                .executes(worldbordermove::executeStopCommand))
        );
    }

    /**
     * Checks if any other major game mode (Battle Royale or Floor is Lava) is active.
     * @return true if another task is active and a message has been sent, false otherwise.
     */
    private static boolean isOtherTaskActive(CommandContext<class_2168> context) {
        // Manual moves are refused while either game mode runs. Battle Royale is checked first, so
        // only one message is sent.
        if (Fenbetor.battleRoyaleTask != null) {
            context.getSource().method_9213(class_2561.method_43470("A battle royale is already in progress. Use '/battleroyale stop' first."));
            return true;
        }
        if (Fenbetor.floorIsLavaTask != null) {
            context.getSource().method_9213(class_2561.method_43470("A Floor is Lava game is already in progress. Use '/floorislava stop' first."));
            return true;
        }
        return false;
    }

    /**
     * Executes the /worldbordermove stop command.
     */
    private static int executeStopCommand(CommandContext<class_2168> context) {
        if (Fenbetor.moveTask != null) {
            class_2784 worldBorder = Fenbetor.moveTask.worldBorder;
            // The position is read before the task is dropped so the message reports where the
            // border stopped.
            double stopX = worldBorder.method_11964();
            double stopZ = worldBorder.method_11980();

            // Stopping does not return the border to its start or its target. The border stays at
            // its last interpolated position.
            Fenbetor.moveTask = null;

            // Reset the edge and warning time when stopping a custom move.
            worldBorder.method_11969(worldBorder.method_11965());
            // This mirrors the cleanup in MoveTask.tick for a manual task that finishes on its
            // own.
            worldBorder.method_11975(DEFAULT_WARNING_TIME);

            context.getSource().method_9226(() -> class_2561.method_43470(String.format("World border movement stopped at (X: %.2f, Z: %.2f).", stopX, stopZ)), true);
            return 1;
        } else {
            context.getSource().method_9213(class_2561.method_43470("World border is not currently moving."));
            return 0;
        }
    }

    /**
     * Executes the standard /worldbordermove start <x> <z> <seconds> command with manual coordinates.
     */
    private static int executeMoveCommand(CommandContext<class_2168> context) {
        if (isOtherTaskActive(context)) {
            return 0;
        }
        double newCenterX = DoubleArgumentType.getDouble(context, "x");
        double newCenterZ = DoubleArgumentType.getDouble(context, "z");
        int seconds = IntegerArgumentType.getInteger(context, "seconds");

        return startMove(context.getSource(), newCenterX, newCenterZ, seconds);
    }

    /**
     * Executes the /worldbordermove random <seconds> command with a random location.
     */
    private static int executeRandomMoveCommand(CommandContext<class_2168> context) {
        if (isOtherTaskActive(context)) {
            return 0;
        }
        int seconds = IntegerArgumentType.getInteger(context, "seconds");
        class_2168 source = context.getSource();
        class_2784 worldBorder = source.method_9225().method_8621();

        double currentSize = worldBorder.method_11965();
        double radius = currentSize / 2.0;

        class_5819 random = class_5819.method_43047();
        double currentCenterX = worldBorder.method_11964();
        double currentCenterZ = worldBorder.method_11980();

        // Each axis is shifted by the draw scaled to between minus and plus the radius. A size of
        // 1000 gives a radius of 500, so the center can move up to 500 blocks either way on each
        // axis.
        double newCenterX = currentCenterX + ((random.method_43058() * 2.0 - 1.0) * radius);
        double newCenterZ = currentCenterZ + ((random.method_43058() * 2.0 - 1.0) * radius);

        return startMove(source, newCenterX, newCenterZ, seconds);
    }

    /**
     * Shared logic to start the border movement animation.
     */
    private static int startMove(class_2168 source, double newCenterX, double newCenterZ, int seconds) {
        class_2784 worldBorder = source.method_9225().method_8621();
        // This is set before the move starts and stays until the task finishes or is stopped.
        worldBorder.method_11975(CUSTOM_MOVE_WARNING_TIME);

        double currentSize = worldBorder.method_11965();
        // The long literal makes this a long multiplication, and 30 seconds gives 30000 ms. At 20
        // ticks per second the same 30 seconds is 600 ticks, so the size interpolation and the
        // move end together.
        long timeInMillis = seconds * 1000L;

        // Start a near-zero size interpolation that lasts for the whole move.
        worldBorder.method_11957(currentSize, currentSize + 1.0E-6, timeInMillis);

        // Create the MoveTask with a 'null' server reference. This indicates that it only
        // affects this border and will not try to manage other dimensions.
        Fenbetor.moveTask = new MoveTask(worldBorder, newCenterX, newCenterZ, seconds * 20);

        // A new start replaces any manual task already in moveTask, so the earlier move continues
        // from wherever the border currently is.
        source.method_9226(() -> class_2561.method_43470(String.format("World border moving to (X: %.2f, Z: %.2f) over %d seconds.", newCenterX, newCenterZ, seconds)), true);
        return 1;
    }
}
