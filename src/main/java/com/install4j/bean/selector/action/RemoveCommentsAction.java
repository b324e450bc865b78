/*
 * Swing action that calls confirmCommentDeletion on the bound selector when fired; the constructor
 * fixes its localized name, icon and an accelerator of D with KeyMasks.shortcutMask plus Shift.
 */
package com.install4j.bean.selector.action;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.build.Messages2;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class RemoveCommentsAction extends LocalizedAction {
    /**
     * Shift keeps this stroke apart from the D plus shortcutMask stroke of the add-comments
     * action; without it both actions would claim the same keystroke.
     */
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyMasks.shortcutMask | KeyEvent.SHIFT_DOWN_MASK);
    private BeanSelector selector;

    public RemoveCommentsAction(BeanSelector selector) {
        this.selector = selector;
        setLocalizedName(Messages2.message("bean.selector.action.removeComments", "Remove Comments"));
        putValue(SMALL_ICON, BorderUtil.smallIcon);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        selector.confirmCommentDeletion();
    }

}
