/*
 * Swing action that tells the bound selector to ungroup its selection; its Alt+Shift+G accelerator
 * differs from the group-creating Alt+G binding only by Shift.
 */
package com.install4j.bean.selector.action;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.build.Messages2;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DissolveGroupAction extends LocalizedAction {
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
    private BeanSelector selector;

    public DissolveGroupAction(BeanSelector selector) {
        this.selector = selector;
        setLocalizedName(Messages2.message("bean.selector.action.dissolveGroup", "Dissolve Group"));
        putValue(SMALL_ICON, BorderUtil.smallIcon);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is unused; what ungroupSelected acts on is left entirely to the selector.
        selector.ungroupSelected();
    }
}
