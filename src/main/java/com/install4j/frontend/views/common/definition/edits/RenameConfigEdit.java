/*
 * Undo and redo both run apply with one name and ID pair, which sets the config item's name and
 * customized ID, relabels the tree node with the same name, and ends in finish.
 */
package com.install4j.frontend.views.common.definition.edits;

import com.install4j.config.CustomizableConfigItem;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;

/**
 * The name and ID of the configuration element of a node were changed.
 */
public class RenameConfigEdit extends NodesEdit {
    private final DefinitionNode node;
    private final CustomizableConfigItem config;
    private final String oldName;
    private final String newName;
    private final String oldId;
    private final String newId;

    public RenameConfigEdit(DefinitionNode node, CustomizableConfigItem config, String oldName, String newName, String oldId, String newId,
                            DefinitionTreePanel tree, String name, ViewActivator activator, ChangeTarget target) {
        super(tree, name, activator, target);
        this.node = node;
        this.config = config;
        this.oldName = oldName;
        this.newName = newName;
        this.oldId = oldId;
        this.newId = newId;
    }

    @Override
    protected void undoChange() {
        apply(oldName, oldId);
    }

    @Override
    protected void redoChange() {
        apply(newName, newId);
    }

    /**
     * The config item and the node label change first, and nodeChanged then reports the change to
     * the tree model; finish comes last, so it writes the updated tree into the configuration and
     * selects the node if it still has a parent.
     */
    private void apply(String name, String id) {
        config.setName(name);
        config.setCustomizedId(id);
        node.setUserObject(name);
        getTreePanel().getTreeModel().nodeChanged(node);
        finish(node);
    }
}
