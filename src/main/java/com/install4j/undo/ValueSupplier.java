package com.install4j.undo;

/**
 * Reads the current value from a component.
 */
@FunctionalInterface
public interface ValueSupplier<T> {
    T get();
}
