/*
 * Swing action on Shift+F2 that calls selectPreviousComment on the bound selector, the backward
 * counterpart of the plain F2 next-comment action.
 */
package com.install4j.bean.selector.action;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.build.Messages2;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ShowPreviousCommentAction extends LocalizedAction {
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_F2, KeyEvent.SHIFT_DOWN_MASK);
    private BeanSelector selector;

    public ShowPreviousCommentAction(BeanSelector selector) {
        this.selector = selector;
        setLocalizedName(Messages2.message("bean.selector.action.showPreviousComment", "Show Previous Comment"));
        putValue(SMALL_ICON, BorderUtil.smallIcon);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Stepping, including what happens before the first comment, is handled by the selector;
        // the event itself is unused.
        selector.selectPreviousComment();
    }

}
