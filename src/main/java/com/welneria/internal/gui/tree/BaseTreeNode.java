package com.welneria.internal.gui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node that can tell whether a node from a rebuilt tree stands for the same thing, so that a
 * refresh can keep expansion and selection.
 */
public class BaseTreeNode extends DefaultMutableTreeNode {

    public BaseTreeNode() {
    }

    public BaseTreeNode(Object userObject) {
        super(userObject);
    }

    public boolean isEquivalentForRefresh(BaseTreeNode node) {
        return equals(node);
    }
}
