/*
 * Undoable replacement of the child list of a ChildrenConfig edited in a
 * FormComponentsCustomizerPanel. Undo sets the old list and redo sets the new list. Both go
 * through applyGroups, which writes the list and refreshes the panel.
 */
package com.install4j.undo2;

import com.install4j.formcomponents.FormComponentsCustomizerPanel;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ChildrenConfig;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;

import java.util.List;

import javax.swing.JButton;

public class SelectionListChange extends SelectorBase {
    private final ChildrenConfig container;
    /**
     * These lists are passed as they are to setChildren on undo and redo.
     */
    private final List<BeanConfig2> oldGroups;
    private final List<BeanConfig2> newGroups;
    private FormComponentsCustomizerPanel refresher;

    public SelectionListChange(ChildrenConfig container, List<BeanConfig2> oldGroups, List<BeanConfig2> newGroups, FormComponentsCustomizerPanel refresher, JButton button, ViewActivator activator, String name, ChangeTarget buttonOrMenuItem) {
        // Unlike the property changes, this one calls the superclass constructor without a
        // wholeWord argument.
        super(name, activator, button, buttonOrMenuItem);
        this.container = container;
        this.oldGroups = oldGroups;
        this.newGroups = newGroups;
        this.refresher = refresher;
    }

    @Override
    protected void undoChange() {
        applyGroups(oldGroups);
    }

    @Override
    protected void redoChange() {
        applyGroups(newGroups);
    }

    /**
     * The panel is refreshed after setChildren so it shows the replaced children, with the
     * container's row selected.
     */
    private void applyGroups(List<BeanConfig2> newGroups) {
        // The parameter hides the field of the same name, so on undo this receives oldGroups.
        container.setChildren(newGroups);
        refresher.refreshAfterEdit(container);
    }
}
