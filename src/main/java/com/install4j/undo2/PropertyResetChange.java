/*
 * Undoable reset of a property to its default in an InputModePropertyTable. Redo performs the
 * reset, and undo writes back the previous value and its text.
 */
package com.install4j.undo2;

import com.install4j.bean.property.editor.InputModePropertyTable;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;
import com.jidesoft.grid.Property;

public class PropertyResetChange extends AbstractPropertyChange {
    private final Object previousValue;
    private final String previousText;

    public PropertyResetChange(Property property, Object previousValue, String previousText, String name, ViewActivator activator, InputModePropertyTable grid, ChangeTarget buttonOrMenuItem, boolean wholeWord) {
        super(property, grid, name, activator, buttonOrMenuItem, wholeWord);
        this.previousValue = previousValue;
        this.previousText = previousText;
    }

    @Override
    protected void undoChange() {
        setGridValue(previousValue);
        final InputModePropertyTable grid = getGrid();
        Property property = getProperty();
        // A null previous text writes no override, but the property is refreshed either way, so it
        // always shows the restored value.
        if (previousText != null) {
            grid.getTextOverrides(property).put(property.getName(), previousText);
        }
        grid.refreshProperty(property);
    }

    @Override
    protected void redoChange() {
        final InputModePropertyTable grid = getGrid();
        // Marked changed explicitly, because this path does not go through setGridValue.
        grid.getBeanHolder().markChanged();
        grid.resetToDefault(getProperty());
    }
}
