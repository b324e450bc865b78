package com.welneria.internal.gui.tree;

import com.welneria.internal.gui.swing.ExtendedTree;
import com.welneria.internal.util.Modifiable;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Model of a {@link CheckTree}. A change of a node's check box is reported to the modification
 * listener.
 */
public class CheckTreeModel extends DefaultTreeModel {
    private final Modifiable modificationListener;
    private ExtendedTree tree;

    public CheckTreeModel(TreeNode root, Modifiable modificationListener) {
        super(root);
        this.modificationListener = modificationListener;
    }

    public Modifiable getModificationListener() {
        return modificationListener;
    }

    /**
     * The tree that shows this model, or null before a tree was created for it.
     */
    public ExtendedTree getTree() {
        return tree;
    }

    public void setTree(ExtendedTree tree) {
        this.tree = tree;
    }

    /**
     * False while the model is still being filled; the tree then ignores clicks on check boxes.
     */
    public boolean isReady() {
        return true;
    }

    protected void nodeSelectionChanged(CheckTreeNode node) {
        if (modificationListener != null) {
            modificationListener.modified();
        }
    }
}
