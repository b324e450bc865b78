package com.install4j.undo;

/**
 * Writes a new value into the configuration, such as {@code config::setEnabled}.
 */
@FunctionalInterface
public interface ValueProvider<T> {
    void set(T value);
}
