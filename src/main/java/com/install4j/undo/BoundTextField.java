package com.install4j.undo;

import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.gui.view.ViewSelectorItem;

import org.jetbrains.annotations.NotNull;

/**
 * Text field whose user edits go through the target's undo binder. {@link #bind} must be called
 * before the first edit.
 */
public class BoundTextField extends TextField {
    private final UndoTextField undoTextField;

    public BoundTextField(ViewSelectorItem selector, ChangeTarget target) {
        this(ViewActivator.providerForViewSelectorItem(selector, target), target);
    }

    public BoundTextField(int columns, ViewSelectorItem selector, ChangeTarget target) {
        this(selector, target);
        setColumns(columns);
    }

    public BoundTextField(ViewActivatorProvider activatorProvider, ChangeTarget target) {
        undoTextField = new UndoTextField(this, activatorProvider, target);
    }

    /**
     * Shows the stored value; later edits write into the provider and are recorded for undo.
     */
    public void bind(@NotNull ValueSource<String> oldValue, @NotNull ValueProvider<String> valueProvider) {
        undoTextField.setUpdating(true);
        try {
            undoTextField.bind(oldValue, valueProvider);
        } finally {
            undoTextField.setUpdating(false);
        }
    }

    public void bindPrimitive(@NotNull BooleanProperty<String> oldValue, @NotNull ValueProvider<String> valueProvider) {
        bind(ValueSource.ofPrimitive(oldValue), valueProvider);
    }

    /**
     * Sets the text as if the user had typed it, so the change is recorded for undo.
     */
    public void setValue(String value) {
        setText(value);
    }
}
