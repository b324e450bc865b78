/*
 * Action with a localized name, tooltip, find icon and an F accelerator whose invocation only
 * calls its host's startQuickSearchFromAction.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Starts the quick search of its host.
 */
public class QuickSearchAction extends LocalizedAction {
    /**
     * The modifier is taken from KeyMasks.shortcutMask, so the actual key combination depends on
     * that value and is not fixed here.
     */
    public static final KeyStroke QUICK_SEARCH_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyMasks.shortcutMask);

    private final QuickSearchHost host;

    public QuickSearchAction(QuickSearchHost host) {
        this.host = host;
        setLocalizedName(SwingMessages.getMessage("quick.search.action", "Quick Search"));
        putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessage("quick.search.description", "Search by typing"));
        AppIcons.FIND.applyTo(this);
        putValue(Action.ACCELERATOR_KEY, QUICK_SEARCH_KEY);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is not used; the host alone decides how the search starts.
        host.startQuickSearchFromAction();
    }
}
