package com.install4j.definition.tree;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Selection of a definition tree: several nodes can be selected, but only nodes of one parent, so
 * that they can be moved, copied and deleted together. Adding a node of another parent replaces the
 * selection.
 */
public class DefinitionSelectionModel extends DefaultTreeSelectionModel {
    private final JTree tree;

    public DefinitionSelectionModel(JTree tree) {
        this.tree = tree;
        setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
    }

    public JTree getTree() {
        return tree;
    }

    @Override
    public void addSelectionPaths(TreePath[] paths) {
        TreePath lead = getLeadSelectionPath();
        if (lead != null && paths != null) {
            for (TreePath path : paths) {
                if (path != null && !sameParent(lead, path)) {
                    setSelectionPaths(paths);
                    return;
                }
            }
        }
        super.addSelectionPaths(paths);
    }

    private static boolean sameParent(TreePath first, TreePath second) {
        TreePath firstParent = first.getParentPath();
        TreePath secondParent = second.getParentPath();
        return firstParent == null ? secondParent == null : firstParent.equals(secondParent);
    }
}
