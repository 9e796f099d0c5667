// Stand-in for the game's particle types, with the one particle that the mod spawns.
package net.minecraft;

public final class class_2398 {
    public static final class_2398 field_11220 = new class_2398();
}
