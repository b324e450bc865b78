package com.welneria.internal.gui.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * A node of a selection tree that holds other nodes: the root and the categories.
 */
public class TreeGroup extends DefaultMutableTreeNode {
    private final String name;

    public TreeGroup(@Nls String name) {
        super(name, true);
        this.name = name;
    }

    @Nls
    public String getName() {
        return name;
    }

    /**
     * The child category with the given name, or null.
     */
    @Nullable
    public CategoryNode findCategory(String categoryName) {
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode child = getChildAt(i);
            if (child instanceof CategoryNode category && category.getName().equals(categoryName)) {
                return category;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
