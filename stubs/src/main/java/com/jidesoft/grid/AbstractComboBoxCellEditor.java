/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.AbstractComboBoxCellEditor: only
 * the members this project calls.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Cell editor that edits the value in an {@link AbstractComboBox} ({@code _comboBox}). A choice
 * confirmed in the combo box (popup or Enter) ends the edit; Escape cancels it. Subclasses create
 * the combo box and then call {@link #customizeAbstractComboBox()}.
 */
public abstract class AbstractComboBoxCellEditor extends ContextSensitiveCellEditor {
    protected AbstractComboBox _comboBox;

    protected AbstractComboBoxCellEditor() {
    }

    /**
     * Wires the combo box to this editor.
     */
    protected void customizeAbstractComboBox() {
        _comboBox.addActionListener(e -> stopCellEditing());
        JComponent editor = (JComponent) _comboBox.getEditor().getEditorComponent();
        editor.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelCellEditing");
        editor.getActionMap().put("cancelCellEditing", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelCellEditing();
            }
        });
    }

    public AbstractComboBox getComboBox() {
        return _comboBox;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        configureFromTable(table, row);
        if (getType() != null) {
            _comboBox.setType(getType());
        }
        _comboBox.setConverterContext(getConverterContext());
        _comboBox.setSelectedItem(value);
        return _comboBox;
    }

    @Override
    public Object getCellEditorValue() {
        _comboBox.commitEdit();
        return _comboBox.getSelectedItem();
    }

    @Override
    public boolean stopCellEditing() {
        _comboBox.commitEdit();
        return super.stopCellEditing();
    }
}
