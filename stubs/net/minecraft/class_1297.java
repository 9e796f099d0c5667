// Stand-in for the game's entity: a world and a position.
package net.minecraft;

public class class_1297 {
    private final class_1937 world;
    private double x;
    private double y;
    private double z;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    public class_1937 getWorld() {
        return world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public int method_31478() {
        return (int) Math.floor(y);
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    /**
     * Only stores the coordinates; the game also moves the entity's bounding box.
     */
    public void method_33574(class_243 position) {
        x = position.x();
        y = position.y();
        z = position.z();
    }
}
