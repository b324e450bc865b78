package com.welneria.internal.gui.property;

import com.jidesoft.grid.PropertyTable;

import javax.swing.ListSelectionModel;

/**
 * Table of property names and values. One property is selected at a time, and a click on a value
 * starts its editor.
 */
public class BasePropertyTable extends PropertyTable {

    public BasePropertyTable() {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSurrendersFocusOnKeystroke(true);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }
}
