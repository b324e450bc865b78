package com.install4j.undo;

/**
 * Shows a value in a component.
 */
@FunctionalInterface
public interface ValueConsumer<T> {
    void accept(T value);
}
