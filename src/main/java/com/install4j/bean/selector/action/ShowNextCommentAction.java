/*
 * Swing action on plain F2 that moves the selector to the next comment via selectNextComment; the
 * constructor fixes its label, icon and accelerator.
 */
package com.install4j.bean.selector.action;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.build.Messages2;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ShowNextCommentAction extends LocalizedAction {
    /**
     * A modifier mask of 0 means F2 alone; the previous-comment action uses Shift+F2, so one key
     * steps forward and, with Shift, back.
     */
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
    private BeanSelector selector;

    public ShowNextCommentAction(BeanSelector selector) {
        this.selector = selector;
        setLocalizedName(Messages2.message("bean.selector.action.showNextComment", "Show Next Comment"));
        putValue(SMALL_ICON, BorderUtil.smallIcon);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        selector.selectNextComment();
    }

}
