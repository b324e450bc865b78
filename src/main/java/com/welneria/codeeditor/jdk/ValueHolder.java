package com.welneria.codeeditor.jdk;

/**
 * Holds one value that a panel edits.
 *
 * @param <T> the type of the value
 */
public class ValueHolder<T> {
    private T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
