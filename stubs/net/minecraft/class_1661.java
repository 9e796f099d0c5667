// Stand-in for the game's player inventory: 36 main, 4 armor and 1 offhand stacks.
package net.minecraft;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class class_1661 {
    public final List<class_1799> field_7547 = slots(36);
    public final List<class_1799> field_7548 = slots(4);
    public final List<class_1799> field_7544 = slots(1);

    private static List<class_1799> slots(int size) {
        class_1799[] stacks = new class_1799[size];
        Arrays.fill(stacks, class_1799.field_8037);
        return Arrays.asList(stacks);
    }

    public void method_5448() {
        for (List<class_1799> part : List.of(field_7547, field_7548, field_7544)) {
            Collections.fill(part, class_1799.field_8037);
        }
    }
}
