package com.install4j.definition.tree;

import com.welneria.internal.gui.quicksearch.SearchableTree;

/**
 * The tree of a {@link DefinitionTreePanel}: folders and content nodes of a {@link ConfigTreeModel},
 * searchable by typing, with the node names as the searched text.
 */
public class DefinitionTree extends SearchableTree {

    public DefinitionTree(ConfigTreeModel model) {
        super(model);
    }

    @Override
    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (value instanceof DefinitionNode node) {
            return node.getName();
        }
        return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }
}
