package com.welneria.internal.gui.quicksearch;

/**
 * A view whose content can be searched by typing; the quick search action starts the search.
 */
public interface QuickSearchHost {

    void startQuickSearchFromAction();
}
