package com.install4j.ide.views.beans.traversal;

import com.install4j.ide.gui.dialogs.path.PathElement;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/**
 * A top-level node of an {@link AbstractTree}: the element it stands for, below which the tree
 * shows the bean path that leads to it.
 */
public interface TreeItem {

    PathElement getBinding();

    @Nullable
    Icon getIcon();
}
