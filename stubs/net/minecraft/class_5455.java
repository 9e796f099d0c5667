// Stand-in for the game's dynamic registry manager, a class_7225.class_7874 lookup.
package net.minecraft;

public interface class_5455 extends class_7225.class_7874 {
}
