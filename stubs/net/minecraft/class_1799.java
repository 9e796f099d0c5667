// Stand-in for the game's item stack: an item id and a count, written to and read from NBT.
package net.minecraft;

import java.util.Optional;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799("minecraft:air", 0);
    private final String item;
    private final int count;

    public class_1799(String item, int count) {
        this.item = class_2960.method_60654(item).toString();
        this.count = count;
    }

    public boolean method_7960() {
        return count <= 0 || item.equals("minecraft:air");
    }

    public class_2487 method_57358(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        nbt.put("id", item);
        nbt.put("count", count);
        return nbt;
    }

    /**
     * Any id and count are read; the game's decoder refuses air, unknown items and counts out of
     * range.
     */
    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2487 nbt) {
        if (!(nbt.get("id") instanceof String id)) return Optional.empty();
        return Optional.of(new class_1799(id, nbt.get("count") instanceof Integer count ? count : 1));
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
