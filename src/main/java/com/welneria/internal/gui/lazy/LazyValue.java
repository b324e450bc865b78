package com.welneria.internal.gui.lazy;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * A value that is created on first use, for example a panel that is only built when it is first
 * shown. Later calls return the same instance.
 */
public class LazyValue<T> implements Supplier<T> {
    private final Supplier<? extends T> factory;
    private T value;
    private boolean created;

    public LazyValue(@NotNull Supplier<? extends T> factory) {
        this.factory = factory;
    }

    /**
     * The value, created now if it does not exist yet.
     */
    @Override
    public T get() {
        if (!created) {
            value = factory.get();
            created = true;
        }
        return value;
    }

    public boolean isCreated() {
        return created;
    }

    /**
     * Passes the value to the action only if it was already created; it is not created for this.
     */
    public void ifCreated(@NotNull Consumer<? super T> action) {
        if (created) {
            action.accept(value);
        }
    }
}
