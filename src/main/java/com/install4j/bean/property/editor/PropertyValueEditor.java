package com.install4j.bean.property.editor;

import com.jidesoft.grid.Property;

/**
 * A dialog that edits the value of one property row. The cell editor hands over the property and
 * its current value before showing the dialog and reads the value back after OK.
 */
public interface PropertyValueEditor {

    void setProperty(Property property);

    void setValue(Object value);

    Object getValue();
}
