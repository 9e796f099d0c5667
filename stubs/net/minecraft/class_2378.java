// Stand-in for the game's registry: the entries it holds by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class class_2378<T> {
    private final Map<class_2960, class_6880.class_6883<T>> entries = new HashMap<>();

    /**
     * Holds only the given paths, not all of the game's entries.
     */
    public class_2378(Function<class_2960, T> factory, String... paths) {
        for (String path : paths) {
            class_2960 id = class_2960.method_60654(path);
            entries.put(id, new class_6880.class_6883<>(factory.apply(id)));
        }
    }

    public Optional<class_6880.class_6883<T>> method_55841(class_2960 id) {
        return Optional.ofNullable(entries.get(id));
    }
}
