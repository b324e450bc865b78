package com.welneria.internal.gui.components;

import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JTree;

/**
 * Expands every node of a tree, or collapses them all below the top level when everything is
 * already expanded.
 */
public class TreeAction extends LocalizedAction {
    private final JTree tree;

    public TreeAction(JTree tree) {
        this.tree = tree;
        setLocalizedName(SwingMessages.getMessage("expand.collapse.all.action", "Expand/Collapse All"));
        putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessage("expand.collapse.all.description", "Expand all nodes, or collapse them if all are expanded"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (isAllExpanded()) {
            for (int row = tree.getRowCount() - 1; row >= 0; row--) {
                if (tree.getPathForRow(row).getPathCount() > (tree.isRootVisible() ? 1 : 2)) {
                    continue;
                }
                tree.collapseRow(row);
            }
        } else {
            // Expanding a row adds rows below it, so the count is read on every pass.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
        }
    }

    private boolean isAllExpanded() {
        for (int row = 0; row < tree.getRowCount(); row++) {
            if (tree.isCollapsed(row) && !tree.getModel().isLeaf(tree.getPathForRow(row).getLastPathComponent())) {
                return false;
            }
        }
        return true;
    }
}
