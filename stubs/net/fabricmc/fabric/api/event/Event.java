// Stand-in for Fabric API's Event (not served here): keeps its listeners, and its invoker calls
// each of them in the order they registered.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }

    /** For the stand-in server: each server it starts loads the mod afresh. */
    public void clear() {
        listeners.clear();
    }
}
