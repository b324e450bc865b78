/*
 * An undoable edit that switches the panel's default bean between two stored values. Undo applies
 * the previous value and redo the new one, both through changeDefaultBean. The significant flag
 * goes to the base edit unchanged.
 */
package com.install4j.editor.undo2;

import com.install4j.defaultbeans.gui.DefaultBeanPanel;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;

public class ValueChangeEdit extends SelectorBase {

    private final String previousValue;
    private final String newValue;
    private final DefaultBeanPanel panel;

    public ValueChangeEdit(String displayedName, String previousValue, String newValue, ViewActivator viewActivator, DefaultBeanPanel panel, ChangeTarget target, boolean significant) {
        super(displayedName, viewActivator, panel, target, significant);

        this.previousValue = previousValue;
        this.newValue = newValue;
        this.panel = panel;
    }

    protected void undoChange() {
        applyValue(previousValue);
    }

    protected void redoChange() {
        applyValue(newValue);
    }

    /**
     * Undo and redo share this path, so they differ only in which stored value they pass.
     */
    private void applyValue(final String value) {
        panel.changeDefaultBean(value);
    }
}
