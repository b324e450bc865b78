package com.welneria.internal.gui.history.action;

import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.history.HistoryEntry;
import com.welneria.internal.gui.history.HistoryProvider;

import javax.swing.JPopupMenu;

/**
 * Action that moves through a history. Its drop-down menu lists the entries in its direction; a
 * menu item goes straight to its entry.
 */
public abstract class HistoryAction<I extends HistoryEntry> extends LocalizedAction {
    private final HistoryProvider<I> historyProvider;

    protected HistoryAction(HistoryProvider<I> historyProvider) {
        this.historyProvider = historyProvider;
    }

    public HistoryProvider<I> getHistoryProvider() {
        return historyProvider;
    }

    /**
     * The text that describes the next step in this action's direction.
     */
    protected abstract String getLabel();

    protected abstract HistoryMenuItem<I> createMenuItem(I entry);

    protected abstract void populateMenu(JPopupMenu menu);

    public String getToolTip() {
        return getLabel();
    }

    /**
     * A menu with the entries in this action's direction, nearest first.
     */
    public JPopupMenu createPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        populateMenu(menu);
        return menu;
    }
}
