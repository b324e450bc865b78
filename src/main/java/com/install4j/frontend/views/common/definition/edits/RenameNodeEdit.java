/*
 * Undo and redo both call rename, which sets the node's label to the old or new name, reports the
 * change to the tree model and ends in finish.
 */
package com.install4j.frontend.views.common.definition.edits;

import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;

/**
 * A node of a definition tree was renamed in the tree.
 */
public class RenameNodeEdit extends NodesEdit {
    private final DefinitionNode node;
    private final String oldName;
    private final String newName;

    public RenameNodeEdit(DefinitionNode node, String oldName, String newName, DefinitionTreePanel tree, String name, ViewActivator activator, ChangeTarget target) {
        super(tree, name, activator, target);
        this.node = node;
        this.oldName = oldName;
        this.newName = newName;
    }

    @Override
    protected void undoChange() {
        rename(oldName);
    }

    @Override
    protected void redoChange() {
        rename(newName);
    }

    private void rename(String name) {
        // Only the tree label changes here; the configuration is updated only by synchronizeConfig
        // in finish, which writes the tree back and reselects the node.
        node.setUserObject(name);
        getTreePanel().getTreeModel().nodeChanged(node);
        finish(node);
    }
}
