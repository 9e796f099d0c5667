// Stand-in for the game's client world renderer, which is not rebuilt here: the mixin's target.
package net.minecraft;

public class class_761 {
}
