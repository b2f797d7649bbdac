/*
 * Stand-in for Cobblemon's EventObservable: handlers subscribed to one kind of event, called in
 * subscription order by emit. A handler may subscribe others while an event is being emitted.
 */
package com.cobblemon.mod.common.api.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventObservable<T> {
    private final List<Consumer<T>> handlers = new CopyOnWriteArrayList<>();

    public void subscribe(Consumer<T> handler) {
        handlers.add(handler);
    }

    public void emit(T event) {
        for (Consumer<T> handler : handlers) handler.accept(event);
    }
}
