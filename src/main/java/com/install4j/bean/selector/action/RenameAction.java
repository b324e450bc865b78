/*
 * Rename action built on SelectorAction, which holds the selector that getSelector returns; unlike
 * its sibling actions it takes its icon from AppIcons.RENAME, sets a tooltip text and reuses a
 * shared rename message for its name.
 */
package com.install4j.bean.selector.action;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.selector.actions.SelectorAction;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.build.Messages2;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class RenameAction extends SelectorAction<BeanSelector> {
    private static final KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyMasks.shortcutMask);

    public RenameAction(BeanSelector selector) {
        // The selector goes to the superclass rather than a local field, so actionPerformed reads
        // it back through getSelector.
        super(selector);
        setLocalizedName(Messages2.messageRef("common.word.rename"));
        putValue(SHORT_DESCRIPTION, Messages2.message("bean.selector.action.rename.description", "Rename selected item"));
        AppIcons.RENAME.applyTo(this);
        putValue(ACCELERATOR_KEY, shortcut);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getSelector().renameSelected();
    }

}
