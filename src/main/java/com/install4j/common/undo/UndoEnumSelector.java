package com.install4j.common.undo;

import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.launcher.Messages2;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.UndoBinder;
import com.install4j.undo.ValueProvider;
import com.install4j.undo.ValueSource;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Drop-down over the constants of an enum whose selection changes are recorded as undoable edits.
 * bind must be called before the user changes the selection.
 */
public class UndoEnumSelector<E extends Enum<E>> extends JComboBox<E> {
    private ValueSource<E> valueSource;
    private ValueProvider<E> valueSink;
    private boolean updating;

    public UndoEnumSelector(E[] values, ViewSelectorItem selector, ChangeTarget target) {
        super(values);
        addActionListener(e -> {
            if (updating) {
                return;
            }
            if (valueSource == null || valueSink == null) {
                throw new IllegalStateException(Messages2.message("undo.selector.config.not.initialized.message", "Selector component config was not initialized"));
            }
            target.getUndoManager().bindSelector(valueSource, valueSink, this::getSelected, this::setSelected,
                    selector, this, UndoBinder.getChangedLabel(this));
        });
    }

    /**
     * Shows the stored value and records later selections through the setter. Showing the stored
     * value records no edit.
     */
    public void bind(BooleanProperty<E> getter, ValueProvider<E> setter) {
        this.valueSource = ValueSource.ofPrimitive(getter);
        this.valueSink = setter;
        setSelected(getter.get());
    }

    @SuppressWarnings("unchecked")
    public E getSelected() {
        return (E) getSelectedItem();
    }

    /**
     * Selects the value without recording an edit.
     */
    public void setSelected(E value) {
        updating = true;
        try {
            setSelectedItem(value);
        } finally {
            updating = false;
        }
    }

    /**
     * Listeners run after each selection change, including changes made by undo and redo.
     */
    public void addSelectionListener(ActionListener listener) {
        addActionListener(listener);
    }

    public JComponent getSelectorComponent() {
        return this;
    }
}
