package com.welneria.internal.gui.table;

import com.welneria.internal.gui.text.TextField;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.grid.ContextSensitiveCellEditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Cell editor that edits a value as text: the converter turns the value into the text and the
 * edited text back into a value.
 */
public class ConverterCellEditor extends ContextSensitiveCellEditor {
    private final JTextField textField = new TextField();

    public ConverterCellEditor() {
        textField.setBorder(DEFAULT_CELL_EDITOR_BORDER);
        textField.addActionListener(e -> stopCellEditing());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        configureFromTable(table, row);
        textField.setFont(table.getFont());
        setValue(value);
        return textField;
    }

    /**
     * Shows the value as the converter's text for it.
     */
    protected void setValue(Object value) {
        ObjectConverter converter = getConverter();
        textField.setText(converter != null ? converter.toString(value, getConverterContext()) : value == null ? "" : value.toString());
    }

    @Override
    public Object getCellEditorValue() {
        ObjectConverter converter = getConverter();
        return converter != null ? converter.fromString(textField.getText(), getConverterContext()) : textField.getText();
    }
}
