/*
 * Undo hands the copied nodes to removeNodes; redo passes them back to insertNodes with the stored
 * parent and start index.
 */
package com.install4j.frontend.views.common.definition.edits;

import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;

import java.util.ArrayList;
import java.util.List;

/**
 * Nodes were pasted or dropped into a definition tree, the first one at the index of the parent.
 */
public class PasteNodesEdit extends NodesEdit {
    private final List<DefinitionNode> nodes;
    private final DefinitionNode parent;
    private final int index;

    public PasteNodesEdit(List<DefinitionNode> nodes, DefinitionNode parent, int index, DefinitionTreePanel tree, String name, ViewActivator activator, ChangeTarget target) {
        super(tree, name, activator, target);
        // Copied so that later changes to the caller's list do not alter what undo and redo act
        // on.
        this.nodes = new ArrayList<>(nodes);
        this.parent = parent;
        this.index = index;
    }

    @Override
    protected void undoChange() {
        removeNodes(nodes, parent);
    }

    @Override
    protected void redoChange() {
        // With index 2 and three nodes, they land at 2, 3 and 4, and the first one is selected.
        insertNodes(nodes, parent, index);
    }
}
