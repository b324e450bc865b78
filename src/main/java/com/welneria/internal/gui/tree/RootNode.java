package com.welneria.internal.gui.tree;

/**
 * The root of a selection tree. It is not shown; its children are the top-level categories and
 * leaves.
 */
public class RootNode extends TreeGroup {

    public RootNode() {
        super("");
    }
}
