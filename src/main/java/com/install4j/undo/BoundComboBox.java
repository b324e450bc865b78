package com.install4j.undo;

import com.welneria.internal.gui.view.ViewSelectorItem;

import javax.swing.JComboBox;

import org.jetbrains.annotations.NotNull;

/**
 * Drop-down whose user selections go through the target's undo binder. {@link #bind} must be called
 * before the first selection.
 */
public class BoundComboBox<E> extends JComboBox<E> {
    private final UndoComboBox<E> undoComboBox;

    public BoundComboBox(E[] items, ViewSelectorItem selector, ChangeTarget target) {
        this(items, ViewActivator.providerForViewSelectorItem(selector, target), target);
    }

    public BoundComboBox(E[] items, ViewActivatorProvider activatorProvider, ChangeTarget target) {
        super(items);
        undoComboBox = new UndoComboBox<>(this, activatorProvider, target);
    }

    /**
     * Selects the stored value; later selections write into the provider and are recorded for undo.
     */
    public void bind(@NotNull ValueSource<E> oldValue, @NotNull ValueProvider<E> valueProvider) {
        undoComboBox.bind(oldValue, valueProvider);
    }

    public void bindPrimitive(@NotNull BooleanProperty<E> oldValue, @NotNull ValueProvider<E> valueProvider) {
        undoComboBox.bindPrimitive(oldValue, valueProvider);
    }
}
