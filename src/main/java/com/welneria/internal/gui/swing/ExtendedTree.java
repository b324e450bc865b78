package com.welneria.internal.gui.swing;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * Tree whose rows are as high as their renderers need and that keeps its tool tips from the
 * renderer.
 */
public class ExtendedTree extends JTree {

    public ExtendedTree() {
        this(null);
    }

    public ExtendedTree(TreeModel model) {
        super(model);
        setRowHeight(0);
        setToolTipText("");
    }
}
