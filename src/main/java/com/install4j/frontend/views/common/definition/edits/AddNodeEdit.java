/*
 * Records one node addition for undo: the constructor reads where the node sits, undo passes it to
 * removeNodes, redo passes it to insertNodes, and each ends in finish, which writes the tree into
 * the configuration.
 */
package com.install4j.frontend.views.common.definition.edits;

import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;

import java.util.List;

/**
 * A node was added to a definition tree. Undo removes it, redo inserts it again at the same place.
 */
public class AddNodeEdit extends NodesEdit {
    private final DefinitionNode node;
    private final DefinitionNode parent;
    private final int index;

    public AddNodeEdit(DefinitionNode node, DefinitionTreePanel tree, String name, ViewActivator activator, ChangeTarget target) {
        super(tree, name, activator, target);
        this.node = node;
        // These are read at construction, so the node must already be attached; a detached node
        // leaves parent null and index 0.
        this.parent = (DefinitionNode) node.getParent();
        this.index = parent != null ? parent.getIndex(node) : 0;
    }

    @Override
    protected void undoChange() {
        removeNodes(List.of(node), parent);
    }

    @Override
    protected void redoChange() {
        insertNodes(List.of(node), parent, index);
    }
}
