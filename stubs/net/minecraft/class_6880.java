// Stand-in for the game's registry entry; class_6883 is an entry that holds its value.
package net.minecraft;

public interface class_6880<T> {
    T value();

    record class_6883<T>(T value) implements class_6880<T> {
    }
}
