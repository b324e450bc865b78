/*
 * Menu item in the forward list that steps the history forward, nearest entry first, through its
 * own entry.
 */
package com.welneria.internal.gui.history.action;

import com.welneria.internal.gui.history.HistoryEntry;
import com.welneria.internal.gui.history.HistoryProvider;

/**
 * Goes forward until its entry has been gone forward over.
 */
public class ForwardHistoryMenuItem<I extends HistoryEntry> extends HistoryMenuItem<I> {

    public ForwardHistoryMenuItem(I entry, HistoryProvider<I> historyProvider) {
        super(entry, historyProvider);
    }

    @Override
    protected void navigate() {
        // Does nothing if the entry is no longer in front of the position.
        getHistoryProvider().navigateForwardTo(getEntry());
    }
}
