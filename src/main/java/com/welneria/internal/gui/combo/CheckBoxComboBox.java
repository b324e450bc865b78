package com.welneria.internal.gui.combo;

import com.jidesoft.combobox.CheckBoxListExComboBox;

import javax.swing.ComboBoxModel;

/**
 * Combo box whose popup is a list of check boxes, so several items can be chosen.
 *
 * @param <T> the item type
 */
public class CheckBoxComboBox<T> extends CheckBoxListExComboBox {

    public CheckBoxComboBox(ComboBoxModel<T> model, Class<?> itemType) {
        super(model, itemType);
    }
}
