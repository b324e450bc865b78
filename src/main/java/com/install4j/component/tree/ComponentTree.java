/*
 * Tree of installation components and component folders, built on the shared definition-tree base.
 * It supplies what the base asks for: a ComponentTreeModel that mirrors the project's component
 * list, a ComponentTreeRenderer, an add action, and localized texts for ids and undo entries. It
 * passes itself to the renderer as the IdVisibility source that decides whether ids are drawn. New
 * components come from newContent. getFileComponents reads them back out of the tree.
 */
package com.install4j.component.tree;

import com.install4j.config.components.FileComponent;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.definition.tree.ConfigTreeModel;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.gui.views.common.definition.DefinitionTree;
import com.install4j.definition.tree.DefinitionTreeRenderer;
import com.install4j.definition.tree.FolderNode;

import com.install4j.frontend.views.common.definition.actions.NewContentAction;
import com.install4j.gui.views.common.nodes.ComponentNode;

import javax.swing.Action;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ComponentTree extends DefinitionTree implements IdVisibility {

    public ComponentTree(ComponentsPanel frame) {
        super(frame);
    }

    @Override
    protected boolean isAddConfigListener() {
        return true;
    }

    @Override
    protected String getIdsObjectName(boolean plural) {
        // plural picks between two message keys, with default texts "components" and "component".
        return plural ? Messages2.message("components.idsObjectName.plural", "components") : Messages2.message("components.idsObjectName", "component");
    }

    @Override
    protected String getDataFlavorName() {
        return "components";
    }

    @Override
    public void newContent() {
        // Each call builds a fresh FileComponent on the frame's current config and hands it, with
        // a null second argument, to the base tree's newStandardNodeWithId.
        newStandardNodeWithId(new FileComponent(getFrame().getConfig()), null);
    }

    @Override
    protected ConfigTreeModel createTreeModel() {
        return new ComponentTreeModel(this);
    }

    @Override
    protected DefinitionTreeRenderer createRenderer() {
        return new ComponentTreeRenderer(this, this);
    }

    /**
     * Walks the whole tree in preorder from the root, so components inside folders are returned in
     * on-screen order. Only ComponentNode instances are collected. Returns a new list on every
     * call, which is empty when the tree holds no components.
     */
    public List<FileComponent> getFileComponents() {
        List<FileComponent> components = new ArrayList<FileComponent>();
        Enumeration nodes = ((DefinitionNode) getTreeModel().getRoot()).preorderEnumeration();
        while (nodes.hasMoreElements()) {
            DefinitionNode node = (DefinitionNode) nodes.nextElement();
            if (node instanceof ComponentNode) {
                components.add(((ComponentNode) node).getComponent());
            }
        }
        return components;
    }

    @Override
    protected NewContentAction createNewContentAction() {
        return new ComponentTree.AddComponentAction(this);
    }

    @Override
    protected boolean isShowI18nInRename() {
        return true;
    }

    /**
     * Its body is only a constructor, so it differs from NewContentAction only in its localized
     * name and its Swing tooltip text (SHORT_DESCRIPTION).
     */
    private static class AddComponentAction extends NewContentAction {
        public AddComponentAction(ComponentTree componentTree) {
            super(componentTree);
            setLocalizedName(Messages2.message("components.addAction.name", "Add Component"));
            putValue(Action.SHORT_DESCRIPTION, Messages2.message("components.addAction.description", "Add an installation component to the component tree"));
        }
    }

    @Override
    protected String getUndoAddedFolderText(FolderNode node) {
        return Messages2.message("components.undo.added.folder.message", "Added installation component folder");
    }

    @Override
    protected String getUndoAddedText(DefinitionNode node) {
        return Messages2.message("components.undo.added.message", "Added installation component");
    }

    @Override
    protected String getUndoRenameFolderText(DefinitionNode node) {
        return Messages2.message("components.undo.renamed.folder.message", "Edited installation component folder name");
    }

    @Override
    protected String getUndoRenameText(DefinitionNode node) {
        return Messages2.message("components.undo.renamed.message", "Renamed installation component");
    }

    @Override
    protected String getUndoRemovedText(int nodeCount) {
        // The choice pattern picks the wording from nodeCount. A count of 1 gives "Removed
        // installation component" and a count of 3 gives "Removed 3 installation components". The
        // pasted and dragged texts use the same pattern.
        return Messages2.message("components.undo.removed.message", "Removed {0,choice,1#installation component|1<{0} installation components}", nodeCount);
    }

    @Override
    protected String getUndoPastedText(int nodeCount) {
        return Messages2.message("components.undo.pasted.message", "Pasted {0,choice,1#installation component|1<{0} installation components}", nodeCount);
    }

    @Override
    protected String getUndoDraggedText(int nodeCount) {
        return Messages2.message("components.undo.dragged.message", "Dragged {0,choice,1#installation component|1<{0} installation components}", nodeCount);
    }
}
