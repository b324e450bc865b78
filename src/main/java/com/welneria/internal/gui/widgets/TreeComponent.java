package com.welneria.internal.gui.widgets;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of a selection dialog: the root is hidden and shows its handles, and one node is selected
 * at a time.
 */
public class TreeComponent extends JTree {

    public TreeComponent(TreeModel model) {
        super(model);
        setRootVisible(false);
        setShowsRootHandles(true);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    /**
     * The last node of the selected path, or null.
     */
    public Object getSelectedNode() {
        TreePath path = getSelectionPath();
        return path == null ? null : path.getLastPathComponent();
    }
}
