package com.install4j.undo;

/**
 * A value that is kept only in the view, not in the project: it is both the source of the old value
 * and the place the new value is written to.
 */
public class ValueHolder<T> implements ValueSource<T>, ValueProvider<T> {
    private T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    @Override
    public T get(boolean replaceVariables) {
        return value;
    }

    @Override
    public void set(T value) {
        this.value = value;
    }
}
