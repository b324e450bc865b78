/*
 * An undoable edit for a whole-list change on a DefaultBeanPanel. Undo restores the stored bean
 * list and label, then rebuilds the panel's editor, while redo calls resetBeans again. The list is
 * kept by reference as passed in, as the state to return to.
 */
package com.install4j.editor.undo2;

import com.install4j.defaultbeans.gui.DefaultBeanPanel;
import com.install4j.config.application.BeanConfig2;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;

import java.util.List;

public class ListChangeEdit extends SelectorBase {

    private List<BeanConfig2> items;
    private String label;
    private DefaultBeanPanel<?> panel;

    public ListChangeEdit(List<BeanConfig2> items, String label, ViewActivator viewActivator, DefaultBeanPanel<?> panel, ChangeTarget target, String displayedName) {
        super(displayedName, viewActivator, panel, target);
        this.items = items;
        this.label = label;
        this.panel = panel;
    }

    protected void undoChange() {
        // The raw List cast lets the stored list be passed to restoreBeans on a panel whose bean
        // type is a wildcard.
        panel.restoreBeans((List) items, label);
        panel.getEditor().rebuild();
    }

    protected void redoChange() {
        panel.resetBeans();
    }
}
