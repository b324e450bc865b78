/*
 * Offers a check-box list combo for picking several property names of the bean held by a
 * BeanHolder. Each name is displayed through PropertyNameConverter's labels.
 */
package com.install4j.propedit;

import com.welneria.internal.gui.combo.CheckBoxComboBox;
import com.install4j.beancatalog.BeanHolder;
import com.jidesoft.combobox.CheckBoxListExComboBox;
import com.jidesoft.grid.CheckBoxListComboBoxCellEditor;

import javax.swing.ComboBoxModel;

/**
 * Combo box cell editor for selecting property names of a bean.
 */

public class PropertyCellEditor extends CheckBoxListComboBoxCellEditor {
    public PropertyCellEditor(BeanHolder beanHolder) {
        super();
        final PropertyNameConverter converter = new PropertyNameConverter(beanHolder);
        setConverter(converter);
        // The possible values are the raw property names, read once here; the converter maps them
        // to their labels for display.
        setPossibleValues(converter.getPropertyNames());
        // Typing is turned off, so only names from the list can be chosen.
        _comboBox.setEditable(false);
    }

    protected CheckBoxListExComboBox createCheckBoxListComboBox(ComboBoxModel comboBoxModel, Class<?> itemType) {
        CheckBoxComboBox comboBox = new CheckBoxComboBox<>(comboBoxModel, itemType);
        comboBox.setEditable(true);
        return comboBox;
    }
}
