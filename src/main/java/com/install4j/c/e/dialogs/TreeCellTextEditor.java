package com.install4j.c.e.dialogs;

import com.welneria.internal.gui.EditSession;
import com.welneria.internal.gui.text.TextField;
import com.install4j.entry.TableContext;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cell editor with a text field that offers the variable chooser of the table context. Before an
 * edited text is taken, the validator is asked; if it refuses, editing goes on.
 */
public class TreeCellTextEditor extends AbstractCellEditor implements TableCellEditor, EditSession {
    /**
     * Accepts every text.
     */
    public static final EditSession.Validator ALWAYS_VALID = (session, text, context) -> true;

    private final TextField textField;
    private final EditSession.Validator validator;
    private final JTable table;
    private JComponent editorComponent;
    private Object editedValue;
    private boolean validating;

    public TreeCellTextEditor(@NotNull TextField textField, @NotNull EditSession.Validator validator, @Nullable JTable table, @Nullable TableContext context) {
        this.textField = textField;
        this.validator = validator;
        this.table = table;
        this.editorComponent = context != null ? context.decorate(textField) : textField;
        textField.addActionListener(e -> stopCellEditing());
    }

    public TextField getTextField() {
        return textField;
    }

    /**
     * The component shown in the cell: the text field with its variable chooser and, in
     * subclasses, further buttons.
     */
    @NotNull
    public JComponent getEditorComponent() {
        return editorComponent;
    }

    protected void setEditorComponent(@NotNull JComponent editorComponent) {
        this.editorComponent = editorComponent;
    }

    @Nullable
    protected JTable getTable() {
        return table;
    }

    /**
     * The value of the cell when editing started.
     */
    @Nullable
    protected Object getEditedValue() {
        return editedValue;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        editedValue = value;
        textField.setText(value == null ? "" : value.toString());
        return editorComponent;
    }

    @Override
    public Object getCellEditorValue() {
        return textField.getText();
    }

    @Override
    public boolean stopCellEditing() {
        if (validating) {
            return false;
        }
        validating = true;
        try {
            if (!validator.validate(this, textField.getText(), editedValue)) {
                textField.requestFocusInWindow();
                return false;
            }
        } finally {
            validating = false;
        }
        return super.stopCellEditing();
    }

    @Override
    public void setText(@NotNull String text) {
        textField.setText(text);
    }

    @Override
    public void restore(@Nullable Object value) {
        textField.setText(value == null ? "" : value.toString());
        cancelCellEditing();
    }
}
