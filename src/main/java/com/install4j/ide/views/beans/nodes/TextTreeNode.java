package com.install4j.ide.views.beans.nodes;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.Nullable;

/**
 * Tree node with a fixed label in styled-text markup ("{text:b}" for bold and so on).
 */
public class TextTreeNode extends DefaultMutableTreeNode {
    private final String styledText;

    public TextTreeNode(String styledText) {
        super(styledText);
        this.styledText = styledText;
    }

    public String getStyledText() {
        return styledText;
    }

    @Nullable
    public Icon getIcon() {
        return null;
    }
}
