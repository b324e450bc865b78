package com.welneria.internal.gui.colorization;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A node of a flame graph. Its bar is as wide as its value, relative to the root; its children are
 * drawn on top of it, side by side.
 */
public interface FlameGraphNode {

    /**
     * The text shown in the bar; colorization rules are matched against it.
     */
    @NotNull
    String getText();

    /**
     * The value that sets the width of the bar; the children's values add up to at most this value.
     */
    long getValue();

    @NotNull
    List<? extends FlameGraphNode> getChildren();
}
