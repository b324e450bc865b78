package com.welneria.internal.gui.table;

import com.welneria.internal.gui.text.TextField;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor with a text field. The text is converted to the editor's value type when
 * editing stops: numbers are parsed, other types get the text. Text that is not a number of the
 * type keeps the editor open.
 */
public class TextFieldCellEditor extends AbstractCellEditor implements TableCellEditor {
    protected final JTextField _textField;
    private final Class<?> type;

    public TextFieldCellEditor() {
        this(String.class);
    }

    public TextFieldCellEditor(Class<?> type) {
        this.type = type == null ? String.class : type;
        _textField = new TextField();
        _textField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        _textField.addActionListener(e -> stopCellEditing());
    }

    public JTextField getTextField() {
        return _textField;
    }

    public Class<?> getType() {
        return type;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _textField.setText(value == null ? "" : value.toString());
        _textField.setFont(table.getFont());
        customizeEditor(_textField);
        return _textField;
    }

    /**
     * Called with the component handed to the table, after it was filled.
     */
    protected void customizeEditor(JComponent editorComponent) {
    }

    /**
     * Puts the editor component in the center of a panel, so other components can be placed around
     * it.
     */
    protected JPanel wrapInPanel(Component editorComponent) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(editorComponent, BorderLayout.CENTER);
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        return convert(_textField.getText());
    }

    @Override
    public boolean stopCellEditing() {
        try {
            convert(_textField.getText());
        } catch (NumberFormatException e) {
            return false;
        }
        return super.stopCellEditing();
    }

    private Object convert(String text) {
        if (type == Integer.class || type == int.class) {
            return Integer.valueOf(text.trim());
        } else if (type == Long.class || type == long.class) {
            return Long.valueOf(text.trim());
        } else if (type == Double.class || type == double.class) {
            return Double.valueOf(text.trim());
        } else if (type == Float.class || type == float.class) {
            return Float.valueOf(text.trim());
        }
        return text;
    }
}
