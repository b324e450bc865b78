package com.install4j.ide.views.beans.traversal;

import com.install4j.ide.gui.dialogs.path.PathElement;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.Nullable;

/**
 * The model of an {@link AbstractTree}: one node per item, each with the path that leads to the
 * item below it.
 *
 * @param <T> the item type
 */
public abstract class TreeBuilder<T> extends DefaultTreeModel {

    protected TreeBuilder() {
        super(new DefaultMutableTreeNode());
    }

    /**
     * Adds the nodes for the items below the root; null stands for no items.
     */
    protected abstract void populateNodes(@Nullable List<T> items);

    @Override
    public DefaultMutableTreeNode getRoot() {
        return (DefaultMutableTreeNode) super.getRoot();
    }

    public void setItems(@Nullable List<T> items) {
        getRoot().removeAllChildren();
        populateNodes(items);
        nodeStructureChanged(getRoot());
    }

    /**
     * Adds the path below the node as a chain: each element is the child of the one before it.
     */
    protected void addChildren(DefaultMutableTreeNode node, List<PathElement> path) {
        DefaultMutableTreeNode parent = node;
        for (PathElement element : path) {
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(element);
            parent.add(child);
            parent = child;
        }
    }
}
