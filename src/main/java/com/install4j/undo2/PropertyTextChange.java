/*
 * Undoable change of the text shown for a property in an InputModePropertyTable. Undo writes the
 * old text and redo writes the new text.
 */
package com.install4j.undo2;

import com.install4j.bean.property.editor.InputModePropertyTable;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;
import com.jidesoft.grid.Property;

public class PropertyTextChange extends AbstractPropertyChange {
    private final String oldText;
    private final String newText;

    public PropertyTextChange(Property property, String oldText, String newText, InputModePropertyTable grid, String s, ViewActivator activator, ChangeTarget buttonOrMenuItem, boolean wholeWord) {
        super(property, grid, s, activator, buttonOrMenuItem, wholeWord);
        this.oldText = oldText;
        this.newText = newText;
    }

    @Override
    protected void undoChange() {
        setPropertyText(oldText);
    }

    @Override
    protected void redoChange() {
        setPropertyText(newText);
    }

    private void setPropertyText(String newText) {
        final Property property = getProperty();
        final InputModePropertyTable grid = getGrid();
        grid.getBeanHolder().markChanged();
        // The text is stored as an override keyed by property name. The refresh on the next line
        // makes it visible.
        grid.getTextOverrides(property).put(property.getName(), newText);
        grid.refreshProperty(property);
    }
}
