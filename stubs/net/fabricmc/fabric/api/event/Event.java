// Stand-in for Fabric API's Event: keeps the callbacks registered to it, in order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Event<T> {
    private final List<T> callbacks = new ArrayList<>();

    public void register(T callback) {
        callbacks.add(callback);
    }

    /** Calls each registered callback, as the event's invoker does. */
    public void invoke(Consumer<T> call) {
        callbacks.forEach(call);
    }
}
