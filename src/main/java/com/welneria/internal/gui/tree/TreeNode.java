package com.welneria.internal.gui.tree;

import java.util.Collection;

import org.jetbrains.annotations.Nls;

/**
 * A titled node of a navigation tree with its child nodes.
 */
public interface TreeNode {

    @Nls
    String getTitle();

    Collection<? extends TreeNode> getChildren();
}
