// Stand-in for the game's registry wrapper; class_7874 is the lookup that item stacks are
// written and read with. Nothing is looked up in it here.
package net.minecraft;

public interface class_7225 {
    interface class_7874 {
    }
}
