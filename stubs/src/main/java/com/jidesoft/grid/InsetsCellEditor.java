/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.InsetsCellEditor: only the members
 * this project calls.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.InsetsExComboBox;

import java.awt.Insets;

/**
 * Cell editor for {@link Insets} values.
 */
public class InsetsCellEditor extends AbstractComboBoxCellEditor {

    public InsetsCellEditor() {
        setType(Insets.class);
        _comboBox = createExComboBox();
        customizeAbstractComboBox();
    }

    public ExComboBox createExComboBox() {
        return new InsetsExComboBox();
    }
}
