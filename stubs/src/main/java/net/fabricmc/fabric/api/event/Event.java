/*
 * Stand-in for Fabric API's Event: callbacks registered in order; invoker() is one callback that
 * calls them all (built by the factory given to EventFactory.createArrayBacked).
 */
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.function.Function;

public final class Event<T> {
    private final Class<? super T> type;
    private final Function<T[], T> invokerFactory;
    private T[] handlers;
    private T invoker;

    @SuppressWarnings("unchecked")
    Event(Class<? super T> type, Function<T[], T> invokerFactory) {
        this.type = type;
        this.invokerFactory = invokerFactory;
        this.handlers = (T[]) Array.newInstance(type, 0);
        this.invoker = invokerFactory.apply(handlers);
    }

    public T invoker() {
        return invoker;
    }

    @SuppressWarnings("unchecked")
    public void register(T listener) {
        T[] more = (T[]) Array.newInstance(type, handlers.length + 1);
        System.arraycopy(handlers, 0, more, 0, handlers.length);
        more[handlers.length] = listener;
        handlers = more;
        invoker = invokerFactory.apply(handlers);
    }
}
