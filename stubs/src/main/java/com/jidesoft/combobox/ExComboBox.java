/*
 * Stand-in for the commercial JIDE combobox class com.jidesoft.combobox.ExComboBox: only the
 * members this project calls.
 */
package com.jidesoft.combobox;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * A combo box with a {@link ComboBoxModel} of choices; the model's selected item follows the
 * combo box's value.
 */
public abstract class ExComboBox extends AbstractComboBox {
    private ComboBoxModel<?> model;

    protected ExComboBox() {
        this(new DefaultComboBoxModel<>());
    }

    protected ExComboBox(ComboBoxModel<?> model) {
        this.model = model != null ? model : new DefaultComboBoxModel<>();
    }

    public ComboBoxModel<?> getModel() {
        return model;
    }

    public void setModel(ComboBoxModel<?> model) {
        this.model = model;
    }

    @Override
    public void setSelectedItem(Object item) {
        super.setSelectedItem(item);
        if (model != null && model.getSelectedItem() != item) {
            model.setSelectedItem(item);
        }
    }
}
