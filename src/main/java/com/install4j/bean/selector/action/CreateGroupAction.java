/*
 * Swing action bound to Alt+G that passes the value of getSelection to the selector's
 * addSelectedBean, so a subclass changes what is passed by overriding getSelection.
 */
package com.install4j.bean.selector.action;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.build.Messages2;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CreateGroupAction extends LocalizedAction {
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.ALT_DOWN_MASK);
    private BeanSelector selector;

    public CreateGroupAction(BeanSelector selector) {
        this.selector = selector;
        setLocalizedName(Messages2.message("bean.selector.action.createGroup", "Create Group From Selection"));
        putValue(SMALL_ICON, BorderUtil.smallIcon);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without an override getSelection returns null, so addSelectedBean receives null and the
        // selector decides what that means.
        selector.addSelectedBean(this.getSelection());
    }

    // Hook for subclasses; null by default
    protected Object getSelection() {
        return null;
    }
}
