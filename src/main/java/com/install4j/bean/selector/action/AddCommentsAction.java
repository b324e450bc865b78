/*
 * Swing action that, when fired from a menu, button or its key binding, asks the bound
 * BeanSelector to enable its selected rows; the constructor sets the localized name, icon and
 * accelerator once.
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

public class AddCommentsAction extends LocalizedAction {
    /**
     * The accelerator is D with the KeyMasks.shortcutMask modifiers, built once and shared by
     * every instance because it is static.
     */
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyMasks.shortcutMask);
    private BeanSelector selector;

    public AddCommentsAction(BeanSelector selector) {
        this.selector = selector;
        setLocalizedName(Messages2.message("bean.selector.action.addComments", "Add Comments"));
        putValue(SMALL_ICON, BorderUtil.smallIcon);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        selector.enableSelectedRows();
    }

}
