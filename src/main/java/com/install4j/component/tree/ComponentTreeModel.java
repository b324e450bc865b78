/*
 * Keeps the component tree and the project's FileSettings component list in step, in both
 * directions. readConfig discards all nodes and rebuilds them from the config. Each ComponentGroup
 * becomes a folder node filled recursively, and each FileComponent becomes a leaf node.
 * synchronizeConfig goes the other way: it first writes every folder's children into its group,
 * then replaces the top-level list with the root's children. createNode treats any template that
 * is not a FileComponent as a request for a new folder.
 */
package com.install4j.component.tree;

import com.install4j.config.FileSettings;
import com.install4j.config.components.ComponentEntry;
import com.install4j.config.components.ComponentGroup;
import com.install4j.config.components.FileComponent;
import com.install4j.build.Messages2;
import com.install4j.definition.tree.ConfigTreeModel;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.gui.views.common.nodes.ComponentFolderNode;
import com.install4j.gui.views.common.nodes.ComponentNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ComponentTreeModel extends ConfigTreeModel {
    public ComponentTreeModel(DefinitionTreePanel tree) {
        super(tree);
    }

    @Override
    public void readConfig() {
        // Clearing first lets readConfig run repeatedly without duplicating nodes.
        // nodeStructureChanged then reports the whole tree below the root as changed, before every
        // node is expanded.
        getRootNode().removeAllChildren();
        populateNodes(getDefinitionConfig().getComponents(), getRootNode());
        nodeStructureChanged(root);
        expandAll();
    }

    /**
     * Works depth-first. A folder node is attached to its parent before its own children are
     * added, and entries are visited in list order, so config order is kept at every level.
     * Entries that are neither groups nor file components get no node.
     */
    private void populateNodes(List<ComponentEntry> components, DefinitionNode parent) {
        for (ComponentEntry component : components) {
            if (component instanceof ComponentGroup) {
                ComponentGroup componentGroup = (ComponentGroup) component;
                ComponentFolderNode folderNode = new ComponentFolderNode(componentGroup);
                parent.add(folderNode);
                populateNodes(componentGroup.getChildren(), folderNode);
            } else if (component instanceof FileComponent) {
                parent.add(new ComponentNode((FileComponent) component));
            }
        }
    }

    @Override
    public void synchronizeConfig() {
        // Folders are synced before the top-level list is replaced, so each group placed in that
        // list already holds its updated children.
        syncFolders(getRootNode());
        List<ComponentEntry> components = collectComponents(getRootNode());
        getDefinitionConfig().setComponents(components);
    }

    // Writes the children of every folder node back into its component group, recursively
    private void syncFolders(DefinitionNode node) {
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            DefinitionNode child = (DefinitionNode) children.nextElement();
            if (child instanceof ComponentFolderNode) {
                ComponentFolderNode folderNode = (ComponentFolderNode) child;
                List<ComponentEntry> components = collectComponents(folderNode);
                folderNode.getGroup().setChildren(components);
                syncFolders(folderNode);
            }
        }
    }

    /**
     * Collects only the direct children, in node order, without descending. A nested folder
     * contributes its group object, whose own children syncFolders fills. Other node types are
     * skipped, and an empty folder yields an empty list.
     */
    private List<ComponentEntry> collectComponents(DefinitionNode node) {
        List<ComponentEntry> components = new ArrayList<ComponentEntry>();
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            DefinitionNode child = (DefinitionNode) children.nextElement();
            if (child instanceof ComponentFolderNode) {
                components.add(((ComponentFolderNode) child).getGroup());
            } else if (child instanceof ComponentNode) {
                components.add(((ComponentNode) child).getComponent());
            }
        }
        return components;
    }

    @Override
    protected String getDefaultNodeName(Object template) {
        // A FileComponent template is named after its display name. Any other template gets the
        // fixed new-folder text.
        if (template instanceof FileComponent) {
            return ((FileComponent) template).getDisplayName(false);
        } else {
            return Messages2.message("components.tree.newFolder.name", "New Component Folder");
        }
    }

    @Override
    protected DefinitionNode createNode(String name, Object template) {
        if (template instanceof FileComponent) {
            FileComponent fileComponent = (FileComponent) template;
            // The template itself is renamed and wrapped, so the node edits that same
            // FileComponent. Any other template is not used, and a fresh ComponentGroup is created
            // on the frame's config instead.
            fileComponent.setName(name);
            return new ComponentNode(fileComponent);
        } else {
            ComponentGroup folder = new ComponentGroup(getDefinitionTree().getFrame().getConfig());
            folder.setName(name);
            return new ComponentFolderNode(folder);
        }
    }

    private FileSettings getDefinitionConfig() {
        return getDefinitionTree().getFrame().getConfig().getFileSettings();
    }
}
