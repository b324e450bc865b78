/*
 * Menu action that calls pasteLink on the given selector when triggered. It carries a localized
 * name, a link icon, and a shortcut made of the menu mask plus Alt plus V.
 */
package com.install4j.applications.ui.actions;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.applications.linking.ApplicationLinkSelector;
import com.install4j.build.Messages2;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class PasteLinkAction extends LocalizedAction {
    /**
     * Alt is added so this stroke is distinct from the plain menu mask plus V.
     */
    private static final KeyStroke PASTE_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyMasks.MENU_MASK | InputEvent.ALT_DOWN_MASK);

    private ApplicationLinkSelector selector;

    public PasteLinkAction(ApplicationLinkSelector selector) {
        this.selector = selector;
        setLocalizedName(Messages2.message("applications.selector.action.pasteLink", "Paste Link"));
        putValue(SMALL_ICON, BorderUtil.LINK_ICON);
        putValue(ACCELERATOR_KEY, PASTE_KEY_STROKE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // All paste behaviour lives in the selector; this action only forwards the event.
        selector.pasteLink();
    }
}
