// Stand-in for the game's server world: a world that prints the lightning, explosions and
// particles it is asked for instead of simulating them.
package net.minecraft;

public class class_3218 extends class_1937 {
    private final class_2960 key;

    public class_3218(class_2960 key) {
        this.key = key;
    }

    public class_8109 method_48963() {
        return new class_8109();
    }

    public boolean method_8649(class_1297 entity) {
        System.out.printf("[%s] %s at (%.1f, %.1f, %.1f)%n", key, entity, entity.method_23317(), entity.method_23318(), entity.method_23321());
        return true;
    }

    public void method_8537(class_1297 entity, double x, double y, double z, float power, boolean createFire, class_1937.class_7867 sourceType) {
        System.out.printf("[%s] explosion of power %.1f at (%.1f, %.1f, %.1f)%n", key, power, x, y, z);
    }

    public int method_14199(class_2398 particle, double x, double y, double z, int count, double deltaX, double deltaY, double deltaZ, double speed) {
        System.out.printf("[%s] %d particles at (%.1f, %.1f, %.1f)%n", key, count, x, y, z);
        return count;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
