package com.install4j.undo;

/**
 * A getter without arguments, such as {@code config::isEnabled}.
 */
@FunctionalInterface
public interface BooleanProperty<T> {
    T get();
}
