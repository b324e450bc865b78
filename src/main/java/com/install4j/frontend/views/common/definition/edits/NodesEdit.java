package com.install4j.frontend.views.common.definition.edits;

import com.install4j.definition.tree.ConfigTreeModel;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;

import java.util.List;

/**
 * Base of the recorded changes of a definition tree: nodes are inserted or removed, the tree is
 * written back into the configuration and the changed node is selected.
 */
abstract class NodesEdit extends SelectorBase {
    private final DefinitionTreePanel tree;

    NodesEdit(DefinitionTreePanel tree, String name, ViewActivator activator, ChangeTarget target) {
        super(name, activator, tree.getTree(), target);
        this.tree = tree;
    }

    protected DefinitionTreePanel getTreePanel() {
        return tree;
    }

    /**
     * Inserts the nodes under the parent, the first one at the index and the others after it.
     */
    protected void insertNodes(List<DefinitionNode> nodes, DefinitionNode parent, int index) {
        ConfigTreeModel model = tree.getTreeModel();
        int position = Math.max(0, Math.min(index, parent.getChildCount()));
        for (DefinitionNode node : nodes) {
            model.insertNodeInto(node, parent, position++);
        }
        finish(nodes.isEmpty() ? null : nodes.getFirst());
    }

    protected void removeNodes(List<DefinitionNode> nodes, DefinitionNode parent) {
        ConfigTreeModel model = tree.getTreeModel();
        for (DefinitionNode node : nodes) {
            if (node.getParent() != null) {
                model.removeNodeFromParent(node);
            }
        }
        finish(parent);
    }

    /**
     * Writes the tree into the configuration and selects the node.
     */
    protected void finish(DefinitionNode selectedNode) {
        tree.synchronizeConfig();
        if (selectedNode != null && selectedNode.getParent() != null) {
            tree.selectNode(selectedNode);
        }
    }
}
