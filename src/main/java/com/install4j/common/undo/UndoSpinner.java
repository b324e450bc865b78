package com.install4j.common.undo;

import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.UndoTextField;
import com.install4j.undo.ValueProvider;
import com.install4j.undo.ValueSource;
import com.install4j.undo.ViewActivator;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Spinner over a text value that may hold compiler variables instead of a number. The arrows step
 * a numeric value by one; typed edits are recorded as undoable edits through the text field.
 */
public class UndoSpinner extends JSpinner {
    private final UndoTextField undoTextField;

    public UndoSpinner(int columns, ViewSelectorItem selector, ChangeTarget target) {
        super(new TextNumberModel());
        JFormattedTextField textField = getTextField();
        DefaultFormatter formatter = new DefaultFormatter();
        formatter.setValueClass(String.class);
        formatter.setOverwriteMode(false);
        formatter.setCommitsOnValidEdit(true);
        textField.setFormatterFactory(new DefaultFormatterFactory(formatter));
        textField.setEditable(true);
        textField.setColumns(columns);
        undoTextField = new UndoTextField(textField, ViewActivator.providerForViewSelectorItem(selector, target), target);
    }

    public void bind(@NotNull ValueSource<String> oldValue, @NotNull ValueProvider<String> valueProvider) {
        // Showing the stored value is no edit: nothing is recorded while the field is loaded.
        undoTextField.setUpdating(true);
        try {
            setValue(oldValue.get(false));
            undoTextField.bind(oldValue, valueProvider);
        } finally {
            undoTextField.setUpdating(false);
        }
    }

    /**
     * The text currently shown, including edits not yet committed to the model.
     */
    public String getText() {
        return getTextField().getText();
    }

    public JFormattedTextField getTextField() {
        return ((DefaultEditor)getEditor()).getTextField();
    }

    private static class TextNumberModel extends AbstractSpinnerModel {
        private String value = "";

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue(Object value) {
            String newValue = value == null ? "" : value.toString();
            if (!newValue.equals(this.value)) {
                this.value = newValue;
                fireStateChanged();
            }
        }

        @Override
        public Object getNextValue() {
            return step(1);
        }

        @Override
        public Object getPreviousValue() {
            return step(-1);
        }

        private Object step(int delta) {
            try {
                return String.valueOf(Math.max(0, Integer.parseInt(value.trim()) + delta));
            } catch (NumberFormatException e) {
                // A variable or other text has no neighbour.
                return null;
            }
        }
    }
}
