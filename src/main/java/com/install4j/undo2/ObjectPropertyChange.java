/*
 * Undoable change of a property value in an InputModePropertyTable. Undo writes the old value and
 * redo writes the new value.
 */
package com.install4j.undo2;

import com.install4j.bean.property.editor.InputModePropertyTable;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;
import com.jidesoft.grid.Property;

public class ObjectPropertyChange extends AbstractPropertyChange {
    private final Object oldValue;
    private final Object newValue;

    public ObjectPropertyChange(Property property, Object oldValue, Object newValue, InputModePropertyTable grid, String name, ViewActivator activator, ChangeTarget buttonOrMenuItem, boolean wholeWord) {
        super(property, grid, name, activator, buttonOrMenuItem, wholeWord);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    protected void undoChange() {
        // Both directions go through setGridValue, which marks the bean holder changed and finds
        // the row again on each call.
        setGridValue(oldValue);
    }

    @Override
    protected void redoChange() {
        setGridValue(newValue);
    }
}
