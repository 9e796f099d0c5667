// Stand-in for the game's world border: center, size, warning time and blocks, damage per block.
// A size change (method_11957) runs on as the server ticks, 50 ms a tick; setting the size ends it.
package net.minecraft;

public class class_2784 {
    private double centerX;
    private double centerZ;
    private double size = 59999968.0;
    private double sizeFrom;
    private long changeMillis;
    private long elapsedMillis;
    private int warningTime = 15;
    private int warningBlocks = 5;
    private double damagePerBlock = 0.2;

    public double method_11964() {
        return centerX;
    }

    public double method_11980() {
        return centerZ;
    }

    public void method_11978(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public double method_11965() {
        return elapsedMillis < changeMillis ? sizeFrom + (size - sizeFrom) * elapsedMillis / changeMillis : size;
    }

    public void method_11969(double size) {
        this.size = size;
        changeMillis = 0;
        elapsedMillis = 0;
    }

    public void method_11957(double from, double to, long millis) {
        sizeFrom = from;
        size = to;
        changeMillis = millis;
        elapsedMillis = 0;
    }

    /** One server tick of a size change. */
    public void tick() {
        elapsedMillis = Math.min(changeMillis, elapsedMillis + 50);
    }

    public int method_11956() {
        return warningTime;
    }

    public void method_11975(int warningTime) {
        this.warningTime = warningTime;
    }

    public void method_11967(int warningBlocks) {
        this.warningBlocks = warningBlocks;
    }

    public void method_11955(double damagePerBlock) {
        this.damagePerBlock = damagePerBlock;
    }

    @Override
    public String toString() {
        return String.format("center (%.2f, %.2f), size %.1f, warning %d s / %d blocks, damage %.2f per block",
                centerX, centerZ, method_11965(), warningTime, warningBlocks, damagePerBlock);
    }
}
