package com.install4j.undo;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * A recorded change of one bound value: undo writes the old value into the configuration and the
 * component, redo the new one.
 */
public class UndoableChange<T> extends SelectorBase {
    private final ValueProvider<T> valueProvider;
    private final T oldValue;
    private final T newValue;
    private final ValueConsumer<T> valueConsumer;

    public UndoableChange(ValueProvider<T> valueProvider, T oldValue, T newValue, ValueConsumer<T> valueConsumer,
                          @Nullable ViewActivator activator, JComponent component, String changedMessage, ChangeTarget target) {
        super(changedMessage, activator, component, target);
        this.valueProvider = valueProvider;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.valueConsumer = valueConsumer;
    }

    @Override
    protected void undoChange() {
        apply(oldValue);
    }

    @Override
    protected void redoChange() {
        apply(newValue);
    }

    private void apply(T value) {
        valueProvider.set(value);
        valueConsumer.accept(value);
    }
}
