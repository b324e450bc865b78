package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.swing.ExtendedTree;
import com.jidesoft.swing.TreeSearchable;

import javax.swing.tree.TreeModel;

/**
 * Tree that searches its nodes as the user types: a search field pops up and the first matching
 * node, also in collapsed branches, is selected.
 */
public class SearchableTree extends ExtendedTree {
    private final TreeSearchable searchable;

    public SearchableTree(TreeModel model) {
        super(model);
        searchable = new TreeSearchable(this);
        searchable.setRecursive(true);
    }

    /**
     * Opens the search field without typed text.
     */
    public void startQuickSearchFromAction() {
        requestFocusInWindow();
        searchable.showPopup("");
    }
}
