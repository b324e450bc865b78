/*
 * Edits a single FileComponent through four tabs in a fixed order: files, options, description and
 * dependencies. These tabs come before any tabs the base class adds. setEditedObject refreshes
 * every tab that createPages stores, so createPages must have run before the first object is
 * edited.
 */
package com.install4j.component.tree;

import com.install4j.config.components.FileComponent;
import com.install4j.build.Messages2;
import com.install4j.c.e.c.b.componentpages.DependenciesPage;
import com.install4j.c.e.c.b.componentpages.DescriptionPage;
import com.install4j.c.e.c.b.componentpages.FilesPage;
import com.install4j.c.e.c.b.componentpages.OptionsPage;

public class ComponentPage extends ComponentPageBase<FileComponent> {
    /**
     * Each title is looked up by message key with a default text, once, when the class
     * initializes. The titles are public so that ComponentFolderPage can reuse the options and
     * description titles for its own tabs.
     */
    public static final String FILES_TAB = Messages2.message("components.tab.files", "Files");
    public static final String OPTIONS_TAB = Messages2.message("components.tab.options", "Options");
    public static final String DESCRIPTION_TAB = Messages2.message("components.tab.description", "Description");
    public static final String DEPENDENCIES_TAB = Messages2.message("components.tab.dependencies", "Dependencies");

    private FilesPage filesPage;
    private OptionsPage optionsPage;
    private DescriptionPage descriptionPage;
    private DependenciesPage dependenciesPage;

    public ComponentPage(final ComponentsPanel frame) {
        super(frame);
    }

    @Override
    protected void createPages() {
        super.createPages();
        filesPage = new FilesPage(this);
        optionsPage = new OptionsPage(this);
        descriptionPage = new DescriptionPage<>(this);
        dependenciesPage = new DependenciesPage(this);
    }

    @Override
    protected void addPages() {
        addTab(FILES_TAB, filesPage);
        addTab(OPTIONS_TAB, optionsPage);
        addTab(DESCRIPTION_TAB, descriptionPage);
        addTab(DEPENDENCIES_TAB, dependenciesPage);
        // The four component tabs are added before super.addPages, so they come first in the tab
        // order.
        super.addPages();
    }

    @Override
    public void setEditedObject(FileComponent component) {
        // super is called first, so the property listener moves to this component before the four
        // tabs refresh.
        super.setEditedObject(component);
        filesPage.refresh();
        optionsPage.refresh();
        descriptionPage.refresh();
        dependenciesPage.refresh();
    }

    @Override
    public void applyChanges() {
    }
}
