/*
 * Undo step for the check mark of one CheckTree node. The selection state read at construction
 * counts as the changed state: redo applies it again and undo applies the opposite. Both paths
 * look the node up in the tree again, make it visible and expanded, and tell the tree model the
 * node changed so it repaints.
 */
package com.install4j.c.e.dialogs;

import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.gui.tree.CheckTreeNode;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class NodeSelectionChange extends SelectorBase {
    private CheckTreeNode treeNode;
    private boolean selected;

    public NodeSelectionChange(CheckTreeNode node, String subject, ViewActivator viewActivator, CheckTree focusComponent, ChangeTarget changeTarget) {
        super(subject, viewActivator, focusComponent, changeTarget);
        this.treeNode = node;
        // Captured here; undo applies !selected, so the node must already be in its new state when
        // this object is built.
        this.selected = node.isSelected();
    }

    private CheckTree getTree() {
        return (CheckTree)getFocusComponent();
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
        CheckTree tree = getTree();
        // The stored node is resolved through the tree's findNode, and the result, not treeNode
        // itself, is updated.
        CheckTreeNode node = tree.findNode(treeNode);
        node.setSelected(selected, false);
        TreePath treePath = new TreePath(node.getPath());
        // Revealing and expanding the path shows the user the node that an undo or redo just
        // changed.
        tree.makeVisible(treePath);
        tree.expandPath(treePath);
        ((DefaultTreeModel) tree.getModel()).nodeChanged(node);
    }

}
