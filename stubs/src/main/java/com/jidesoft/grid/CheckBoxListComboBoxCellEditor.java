/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.CheckBoxListComboBoxCellEditor:
 * only the members this project calls.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.CheckBoxListExComboBox;
import com.jidesoft.converter.ObjectConverter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Cell editor whose value is an array of items checked in a list of possible values.
 */
public class CheckBoxListComboBoxCellEditor extends AbstractComboBoxCellEditor {
    private final DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();

    public CheckBoxListComboBoxCellEditor() {
        this(String.class);
    }

    public CheckBoxListComboBoxCellEditor(Class<?> itemType) {
        _comboBox = createCheckBoxListComboBox(model, itemType);
        customizeAbstractComboBox();
    }

    protected CheckBoxListExComboBox createCheckBoxListComboBox(ComboBoxModel comboBoxModel, Class<?> itemType) {
        return new CheckBoxListExComboBox(comboBoxModel, itemType);
    }

    /**
     * The items that can be checked.
     */
    public void setPossibleValues(Object[] values) {
        model.removeAllElements();
        if (values != null) {
            for (Object value : values) {
                model.addElement(value);
            }
        }
    }

    /**
     * Converter of a single item, for the texts of the list and the field.
     */
    @Override
    public void setConverter(ObjectConverter converter) {
        super.setConverter(converter);
        _comboBox.setConverter(converter);
    }

    @Override
    public Object getCellEditorValue() {
        _comboBox.commitEdit();
        return _comboBox.getSelectedItem();
    }
}
