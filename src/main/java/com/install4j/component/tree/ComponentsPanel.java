/*
 * Hosts the component tree beside a card-switched detail area, with one card for editing a file
 * component and one for editing a component folder. When a node is selected, showNode picks the
 * card by node type. It then activates the matching page for the entry and hands the entry to that
 * page, which refreshes its tabs. Any other node shows the no-selection message. Both pages are
 * created in initDetailPanel and must exist before any node is shown.
 */
package com.install4j.component.tree;

import com.install4j.config.components.ComponentEntry;
import com.install4j.config.components.ComponentGroup;
import com.install4j.config.components.FileComponent;
import com.install4j.build.Messages2;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.gui.views.common.definition.DefinitionPanel;
import com.install4j.gui.views.common.definition.DefinitionTree;
import com.install4j.gui.views.common.nodes.ComponentFolderNode;
import com.install4j.gui.views.common.nodes.ComponentNode;
import com.install4j.ui.files.ComponentsStep;

import javax.swing.JPanel;

public class ComponentsPanel extends DefinitionPanel {
    /**
     * Each card name must match the name used with showCard for the same page.
     */
    private static final String COMPONENT_SELECTION_CARD = "componentSelection";
    private ComponentPage componentPage;
    private static final String COMPONENT_FOLDER_CARD = "componentFolderSelection";
    private ComponentFolderPage folderPage;

    public ComponentsPanel(ComponentsStep step) {
        super(step.getFrame(), step, step);
        initialize();
    }

    @Override
    protected String getNoSelectionMessage() {
        return Messages2.message("components.noSelection.message", "Please select an installation component");
    }

    @Override
    protected void initDetailPanel() {
        super.initDetailPanel();
        componentPage = new ComponentPage(this);
        folderPage = new ComponentFolderPage(this);

        // One card per node type, switched when the tree selection changes
        final JPanel componentsDetailPanel = getDetailPanel();
        componentsDetailPanel.add(componentPage, COMPONENT_SELECTION_CARD);
        componentsDetailPanel.add(folderPage, COMPONENT_FOLDER_CARD);
    }

    protected ComponentTree createComponentTree() {
        return new ComponentTree(this);
    }

    @Override
    public void showNode(DefinitionNode node) {
        if (node instanceof ComponentNode) {
            showComponent(((ComponentNode) node).getComponent());
        } else if (node instanceof ComponentFolderNode) {
            showFolder(((ComponentFolderNode) node).getGroup());
        } else {
            showNoSelection();
        }
    }

    public void showComponent(ComponentEntry component) {
        // Entries that are not FileComponent instances, such as a ComponentGroup passed in through
        // showObject, are ignored and leave the current card unchanged.
        if (component instanceof FileComponent) {
            FileComponent fileComponent = (FileComponent) component;
            showCard(COMPONENT_SELECTION_CARD);
            // This follows the same order as showFolder: the card is shown, then the page is
            // activated, and only then is the edited object set, which refreshes the tabs.
            activatePage(component, componentPage);
            componentPage.setEditedObject(fileComponent);
        }
    }

    private void showFolder(ComponentGroup componentGroup) {
        showCard(COMPONENT_FOLDER_CARD);
        activatePage(componentGroup, folderPage);
        folderPage.setEditedObject(componentGroup);
    }

    @Override
    public void showObject(Object o) {
        // The cast assumes a ComponentEntry; any other object throws ClassCastException. Only
        // FileComponent entries change the display.
        showComponent((ComponentEntry) o);
    }

    @Override
    protected DefinitionTree createTree() {
        return createComponentTree();
    }

}
