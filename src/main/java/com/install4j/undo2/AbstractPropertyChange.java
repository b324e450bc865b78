/*
 * Base for undoable edits of one property in an InputModePropertyTable. Subclasses call
 * getProperty to resolve the stored property against the grid, and setGridValue to write a value,
 * which also marks the grid's bean holder changed.
 */
package com.install4j.undo2;

import com.install4j.bean.property.editor.InputModePropertyTable;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;
import com.jidesoft.grid.Property;

public abstract class AbstractPropertyChange extends SelectorBase {
    private final Property property;
    private InputModePropertyTable grid;

    public AbstractPropertyChange(Property property, InputModePropertyTable grid, String name, ViewActivator activator, ChangeTarget buttonOrMenuItem, boolean wholeWord) {
        super(name, activator, grid, buttonOrMenuItem, wholeWord);
        this.property = property;
        this.grid = grid;
    }

    protected InputModePropertyTable getGrid() {
        return grid;
    }

    protected void setGridValue(Object oldValue) {
        grid.getBeanHolder().markChanged();
        // The row index is looked up on each call rather than stored when the change is created.
        final int rowIndex = grid.getRowIndex(getProperty());
        grid.setValueAt(oldValue, rowIndex, 1);
    }

    protected Property getProperty() {
        // The stored property is passed to findProperty instead of being returned, so callers get
        // the grid's matching instance at the time of the call.
        return grid.findProperty(property);
    }
}
