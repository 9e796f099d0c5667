// Stand-in for the game's client world: a world with its border.
package net.minecraft;

public class class_638 extends class_1937 {
}
