/*
 * Swing action bound to Ctrl+Shift+S whose trigger calls showFilterDialog on the bound selector;
 * label, icon and accelerator are set in the constructor.
 */
package com.install4j.bean.selector.action;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.build.Messages2;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class SearchTextAction extends LocalizedAction {
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
    private BeanSelector selector;

    public SearchTextAction(BeanSelector selector) {
        this.selector = selector;
        setLocalizedName(Messages2.message("bean.selector.action.searchText", "Search Names, Comments and Properties"));
        putValue(SMALL_ICON, BorderUtil.smallIcon);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This goes to the filter dialog, not the search dialog used by the ID search action, so
        // the two shortcuts reach different selector entry points.
        selector.showFilterDialog();
    }

}
