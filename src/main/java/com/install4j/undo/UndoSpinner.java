/*
 * A JSpinner that reports each value change to the target's UndoBinder through bindSelector, with
 * an activator built from the view selector item. Unlike UndoCheckBox it sets no subject, so a
 * subject or changed label must be set on it before the first change, or getChangedLabel throws.
 */
package com.install4j.undo;

import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.launcher.Messages2;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

public class UndoSpinner extends JSpinner {
    private ValueSource<Integer> valueSource;
    private ValueProvider<Integer> valueSink;
    private boolean updating;

    public UndoSpinner(SpinnerModel spinnerModel, ViewSelectorItem selector, ChangeTarget target) {
        super(spinnerModel);
        addChangeListener(e -> {
            if (updating) {
                return;
            }
            if (valueSource == null || valueSink == null) {
                throw new RuntimeException(Messages2.message("undo.spinner.config.not.initialized.message", "Spinner component config was not initialized"));
            }
            // The cast throws ClassCastException if the model yields anything but Integer values.
            target.getUndoManager().bindSelector(valueSource, valueSink, () -> (Integer) getValue(), this::setValue,
                    selector, this, UndoBinder.getChangedLabel(this));
        });
    }

    public void bind(ValueSource<Integer> oldValue, ValueProvider<Integer> valueProvider) {
        this.valueSource = oldValue;
        this.valueSink = valueProvider;
        updating = true;
        try {
            // The updating flag keeps this load from being recorded as an edit.
            setValue(oldValue.get(false));
        } finally {
            updating = false;
        }
    }

    public void bindPrimitive(BooleanProperty<Integer> oldValue, ValueProvider<Integer> valueProvider) {
        bind(ValueSource.ofPrimitive(oldValue), valueProvider);
    }
}
