// Stand-in for the game's entity types; field_6112 is the lightning bolt.
package net.minecraft;

public final class class_1299 {
    public static final class_1299 field_6112 = new class_1299();
}
