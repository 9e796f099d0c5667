// Stand-in for the game's world: its world border, the keys of the nether (field_25180) and the
// end (field_25181), and the explosion source types.
package net.minecraft;

public class class_1937 {
    public static final class_2960 field_25180 = class_2960.method_60654("the_nether");
    public static final class_2960 field_25181 = class_2960.method_60654("the_end");
    private final class_2784 worldBorder = new class_2784();

    public class_2784 method_8621() {
        return worldBorder;
    }

    public enum class_7867 {
        field_40888
    }
}
