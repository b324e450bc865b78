package com.welneria.internal.gui;

import com.welneria.internal.gui.lazy.LazyValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * The lazily created panels of an editor. A panel is declared with {@link #create(Supplier)} and created
 * when it is first {@link #register registered} for display; the registry knows all panels that have been
 * created.
 */
public class BeanRegistry {
    private final List<Object> created = new ArrayList<>();

    /**
     * Declares a panel that is created by the factory on first use.
     */
    @NotNull
    public <T> LazyValue<T> create(@NotNull Supplier<? extends T> factory) {
        return new LazyValue<>(factory);
    }

    /**
     * Creates the panel if needed, records it as created and returns it.
     */
    public <T> T register(@NotNull LazyValue<T> value) {
        T panel = value.get();
        if (panel != null && !created.contains(panel)) {
            created.add(panel);
        }
        return panel;
    }

    /** The panels created so far, in the order of creation. */
    @NotNull
    public List<Object> getCreated() {
        return Collections.unmodifiableList(created);
    }
}
