/*
 * Edits a ComponentGroup through two tabs: an expanded options tab and a description tab. They are
 * built after the base pages and placed ahead of any tabs the base class adds.
 */
package com.install4j.component.tree;

import com.install4j.config.components.ComponentGroup;
import com.install4j.c.e.c.b.componentpages.DescriptionPage;
import com.install4j.c.e.c.b.componentpages.ExpandedPage;

public class ComponentFolderPage extends ComponentPageBase<ComponentGroup> {
    private ExpandedPage folderOptionsPage;
    private DescriptionPage folderDescriptionPage;

    public ComponentFolderPage(ComponentsPanel frame) {
        super(frame);
    }

    @Override
    protected void createPages() {
        super.createPages();
        folderOptionsPage = new ExpandedPage(this);
        folderDescriptionPage = new DescriptionPage<>(this);
    }

    @Override
    protected void addPages() {
        addTab(ComponentPage.OPTIONS_TAB, folderOptionsPage);
        addTab(ComponentPage.DESCRIPTION_TAB, folderDescriptionPage);
        super.addPages();
    }

    @Override
    public void setEditedObject(ComponentGroup componentGroup) {
        super.setEditedObject(componentGroup);
        // Runs after super.setEditedObject, so the change listener and stored object have already
        // moved to the new group when both tabs refresh.
        folderOptionsPage.refresh();
        folderDescriptionPage.refresh();
    }

    @Override
    public void applyChanges() {
    }
}
