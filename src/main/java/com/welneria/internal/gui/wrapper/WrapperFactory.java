package com.welneria.internal.gui.wrapper;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a component on first request and returns the same instance afterwards.
 */
public class WrapperFactory<T> {

    /**
     * Creates the component.
     */
    public interface Factory<T> {
        T create();
    }

    private final Factory<? extends T> factory;
    private T component;

    public WrapperFactory(@NotNull Factory<? extends T> factory) {
        this.factory = factory;
    }

    @NotNull
    public T getComponent() {
        if (component == null) {
            component = factory.create();
        }
        return component;
    }
}
