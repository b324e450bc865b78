/*
 * Base of the history menu items: each keeps one entry and its history, shows the entry's
 * presentation name, and leaves the direction of travel to subclasses through navigate.
 */
package com.welneria.internal.gui.history.action;

import com.welneria.internal.gui.history.HistoryEntry;
import com.welneria.internal.gui.history.HistoryProvider;

import javax.swing.JMenuItem;

/**
 * Menu item for one history entry; choosing it moves the history to that entry.
 */
public abstract class HistoryMenuItem<I extends HistoryEntry> extends JMenuItem {
    private final I entry;
    private final HistoryProvider<I> historyProvider;

    protected HistoryMenuItem(I entry, HistoryProvider<I> historyProvider) {
        // The name is read once, so a later change to the entry's name does not update the item.
        super(entry.getPresentationName());
        this.entry = entry;
        this.historyProvider = historyProvider;
        // Each activation of the item calls navigate.
        addActionListener(e -> navigate());
    }

    public I getEntry() {
        return entry;
    }

    public HistoryProvider<I> getHistoryProvider() {
        return historyProvider;
    }

    protected abstract void navigate();
}
