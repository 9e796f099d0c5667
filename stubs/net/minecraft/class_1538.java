// Stand-in for the game's lightning bolt entity.
package net.minecraft;

public class class_1538 extends class_1297 {
    private boolean cosmetic;

    /**
     * Ignores the type; the game stores it.
     */
    public class_1538(class_1299 type, class_1937 world) {
        super(world);
    }

    public void method_29498(boolean cosmetic) {
        this.cosmetic = cosmetic;
    }

    @Override
    public String toString() {
        return cosmetic ? "cosmetic lightning" : "lightning";
    }
}
