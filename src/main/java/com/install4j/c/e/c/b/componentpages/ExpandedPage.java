/*
 * Adds one undoable check box to a component folder's options page, bound to the group's expanded
 * flag and placed after the inherited options.
 */
package com.install4j.c.e.c.b.componentpages;

import com.install4j.config.components.ComponentGroup;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.UndoCheckBox;
import com.install4j.build.Messages2;
import com.install4j.ide.views.common.pages.SubPage;
import com.install4j.component.tree.ComponentFolderPage;
import com.install4j.component.tree.ComponentTree;

public class ExpandedPage extends SubPage<ComponentGroup, ComponentTree> {
    public static final String expandedCheckboxName = "expandedCheckbox";

    private UndoCheckBox expandedBox;

    public ExpandedPage(ComponentFolderPage folderPage) {
        super(folderPage);
    }

    @Override
    public void bindValues() {
        super.bindValues();

        ComponentGroup componentGroup = getTarget();
        // Reading and writing both go through componentGroup::expanded; the cast selects the
        // reader form for the first reference.
        expandedBox.bindPrimitive((BooleanProperty<Boolean>) componentGroup::expanded, componentGroup::expanded);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        expandedBox = new UndoCheckBox(Messages2.message("components.folderOptions.expanded.label", "Initially expanded"),
                this::onChange, getFrame());
        expandedBox.setName(expandedCheckboxName);
    }

    @Override
    protected void addOptions() {
        super.addOptions();
        // Added after super.addOptions, so it follows the inherited option controls.
        add(expandedBox);
    }
}
