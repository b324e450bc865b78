package com.install4j.frontend.views.common.definition.edits;

import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;

import java.util.ArrayList;
import java.util.List;

/**
 * Nodes were deleted from a definition tree; the first one was at the index of the parent. Undo
 * inserts them there again.
 */
public class RemoveNodesEdit extends NodesEdit {
    private final List<DefinitionNode> nodes;
    private final DefinitionNode parent;
    private final int index;

    public RemoveNodesEdit(List<DefinitionNode> nodes, DefinitionNode parent, int index, DefinitionTreePanel tree, String name, ViewActivator activator, ChangeTarget target) {
        super(tree, name, activator, target);
        this.nodes = new ArrayList<>(nodes);
        this.parent = parent;
        this.index = index;
    }

    @Override
    protected void undoChange() {
        insertNodes(nodes, parent, index);
    }

    @Override
    protected void redoChange() {
        removeNodes(nodes, parent);
    }
}
