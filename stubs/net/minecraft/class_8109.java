// Stand-in for the game's damage sources; method_48817 hands out a plain damage source.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48817() {
        return new class_1282();
    }
}
