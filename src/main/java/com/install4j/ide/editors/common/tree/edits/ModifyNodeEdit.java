package com.install4j.ide.editors.common.tree.edits;

import com.install4j.config.files.BaseFileEntry;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;

/**
 * An entry of the distribution tree was edited in the entry wizard, which changes its values in
 * place. Undo and redo keep the entry at its destination, write the tree into the configuration
 * and show the node again.
 */
public class ModifyNodeEdit extends SelectorBase {
    private final DefinitionNode node;
    private final DefinitionTreePanel tree;
    private final BaseFileEntry config;
    private final String destinationPath;

    public ModifyNodeEdit(DefinitionNode node, DefinitionTreePanel tree, BaseFileEntry config, String destinationPath, String name, ViewActivator activator, ChangeTarget target) {
        super(name, activator, tree.getTree(), target);
        this.node = node;
        this.tree = tree;
        this.config = config;
        this.destinationPath = destinationPath;
    }

    @Override
    protected void undoChange() {
        refresh();
    }

    @Override
    protected void redoChange() {
        refresh();
    }

    private void refresh() {
        if (destinationPath != null) {
            config.setMountPoint(destinationPath);
        }
        DefinitionNode current = tree.refreshNode(node);
        tree.getTreeModel().nodeChanged(current);
        tree.synchronizeConfig();
        if (current.getParent() != null) {
            tree.selectNode(current);
        }
    }
}
