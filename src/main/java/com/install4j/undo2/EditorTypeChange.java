/*
 * Undoable switch of a property's input mode in an InputModePropertyTable. Redo switches to the
 * stored mode. Undo switches to that mode's opposite and restores the text that was shown before
 * the switch.
 */
package com.install4j.undo2;

import com.install4j.bean.property.editor.InputModePropertyTable;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;
import com.jidesoft.grid.Property;

public class EditorTypeChange extends AbstractPropertyChange {
    /**
     * The mode that the edit switched to; undo uses its opposite.
     */
    private InputModePropertyTable.InputMode editor;
    private String previousText;

    public EditorTypeChange(InputModePropertyTable.InputMode editor, String previousText, Property property, InputModePropertyTable grid, String s, ViewActivator activator, ChangeTarget buttonOrMenuItem, boolean wholeWord) {
        super(property, grid, s, activator, buttonOrMenuItem, wholeWord);
        this.editor = editor;
        this.previousText = previousText;
    }


    @Override
    protected void undoChange() {
        // Restores both the earlier mode and the earlier text.
        applyEditor(editor.getOpposite(), previousText);
    }

    @Override
    protected void redoChange() {
        // A null text means no override is written and refreshProperty is not called.
        applyEditor(editor, null);
    }

    private void applyEditor(InputModePropertyTable.InputMode editor, String text) {
        final InputModePropertyTable grid = getGrid();
        grid.getBeanHolder().markChanged();
        final Property property = getProperty();

        grid.switchInputMode(editor, property);
        if (text != null) {
            // Overrides are keyed by property name. The property is refreshed afterwards so that
            // it shows the stored text.
            grid.getTextOverrides(property).put(property.getName(), text);
            grid.refreshProperty(property);
        }
    }
}
