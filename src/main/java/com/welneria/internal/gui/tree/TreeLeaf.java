package com.welneria.internal.gui.tree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A selectable item of a selection tree. Its user object is what the dialog returns when the leaf
 * is chosen.
 */
public class TreeLeaf<T> extends DefaultMutableTreeNode {

    public TreeLeaf() {
        super(null, false);
    }

    public TreeLeaf(T userObject) {
        super(userObject, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getUserObject() {
        return (T)super.getUserObject();
    }

    /**
     * The text shown in the tree.
     */
    @NotNull
    @Nls
    public String getDisplayName() {
        return String.valueOf(this);
    }

    /**
     * A text shown below the tree while the leaf is selected, or null to show the display name.
     */
    @Nullable
    @Nls
    public String getDescription() {
        return null;
    }

    /**
     * The icon shown in the tree, or null for the renderer's default leaf icon.
     */
    @Nullable
    public Icon getIcon() {
        return null;
    }
}
