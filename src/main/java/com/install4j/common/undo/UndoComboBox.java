package com.install4j.common.undo;

import com.install4j.undo.BooleanProperty;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ValueProvider;
import com.install4j.undo.ValueSource;
import com.install4j.undo.ViewActivatorProvider;

import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * A combo box of fixed values whose selections are recorded as undoable changes of a bound value.
 * Subclasses can give the renderer of the values.
 */
public class UndoComboBox<E> extends JComboBox<E> {
    private final com.install4j.undo.UndoComboBox<E> undoSupport;

    @SuppressWarnings("unchecked")
    public UndoComboBox(E[] values, ViewActivatorProvider viewProvider, ChangeTarget editor) {
        super(values);
        ListCellRenderer renderer = createRenderer();
        if (renderer != null) {
            setRenderer(renderer);
        }
        undoSupport = new com.install4j.undo.UndoComboBox<>(this, viewProvider, editor);
    }

    /**
     * The renderer of the values, or null for the default.
     */
    @Nullable
    protected ListCellRenderer createRenderer() {
        return null;
    }

    /**
     * Selects the stored value; later selections are written with the setter.
     */
    public void bindValue(BooleanProperty<E> getter, ValueProvider<E> setter) {
        undoSupport.bind(ValueSource.ofPrimitive(getter), setter);
    }
}
