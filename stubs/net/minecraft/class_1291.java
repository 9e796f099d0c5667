// Stand-in for the game's status effect: known by its id.
package net.minecraft;

public final class class_1291 {
    private final class_2960 id;

    public class_1291(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
