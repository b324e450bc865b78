/*
 * Menu item in the backward list that steps the history back, newest entry first, through its own
 * entry.
 */
package com.welneria.internal.gui.history.action;

import com.welneria.internal.gui.history.HistoryEntry;
import com.welneria.internal.gui.history.HistoryProvider;

/**
 * Goes back until its entry has been gone back over.
 */
public class BackwardHistoryMenuItem<I extends HistoryEntry> extends HistoryMenuItem<I> {

    public BackwardHistoryMenuItem(I entry, HistoryProvider<I> historyProvider) {
        super(entry, historyProvider);
    }

    @Override
    protected void navigate() {
        // Does nothing if the entry is no longer behind the position.
        getHistoryProvider().navigateBackwardTo(getEntry());
    }
}
