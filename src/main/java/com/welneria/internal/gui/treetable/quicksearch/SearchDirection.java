package com.welneria.internal.gui.treetable.quicksearch;

/**
 * Direction in which a search moves from the current row.
 */
public enum SearchDirection {
    NEXT,
    PREVIOUS
}
