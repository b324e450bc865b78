/*
 * Swing action whose trigger makes the bound BeanSelector copy a bean name to the clipboard; the
 * constructor fixes its name, icon and accelerator.
 */
package com.install4j.bean.selector.action;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.build.Messages2;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CopyBeanNameAction extends LocalizedAction {
    /**
     * The Ctrl modifier is named directly instead of through KeyMasks.shortcutMask, so this
     * binding always needs Ctrl.
     */
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
    private BeanSelector selector;

    public CopyBeanNameAction(BeanSelector selector) {
        this.selector = selector;
        setLocalizedName(Messages2.message("bean.selector.action.copyBeanName", "Copy bean name to clipboard"));
        putValue(SMALL_ICON, BorderUtil.smallIcon);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The selector copies from its own state; the event is not consulted.
        selector.copyBeanName();
    }

}
