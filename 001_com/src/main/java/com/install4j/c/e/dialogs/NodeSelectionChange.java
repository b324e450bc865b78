package com.install4j.c.e.dialogs;

import com.welneria.internal.gui.tree.SelectableTree;
import com.welneria.internal.gui.tree.SelectableTreeNode;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Undoable change of a tree node's selection state. The state is captured in the constructor, so
 * the object must be created after the node was toggled. Redo reapplies that state, and undo
 * applies its negation.
 */
public class NodeSelectionChange extends SelectorBase {
    private SelectableTreeNode treeNode;
    private boolean selected;

    public NodeSelectionChange(SelectableTreeNode node, String subject, ViewActivator viewActivator, SelectableTree focusComponent, ChangeTarget changeTarget) {
        super(subject, viewActivator, focusComponent, changeTarget);
        this.treeNode = node;
        this.selected = node.isSelected();
    }

    private SelectableTree getTree() {
        return (SelectableTree)getFocusComponent();
    }

    @Override
    protected void undoChange() {
        setNodeSelected(!selected);
    }

    @Override
    protected void redoChange() {
        setNodeSelected(selected);
    }

    private void setNodeSelected(boolean selected) {
        SelectableTree tree = getTree();
        // The node is looked up through the tree rather than used directly, then shown expanded
        // and repainted.
        SelectableTreeNode node = tree.findNode(treeNode);
        node.setSelected(selected, false);
        TreePath treePath = new TreePath(node.getPath());
        tree.makeVisible(treePath);
        tree.expandPath(treePath);
        ((DefaultTreeModel) tree.getModel()).nodeChanged(node);
    }

}
