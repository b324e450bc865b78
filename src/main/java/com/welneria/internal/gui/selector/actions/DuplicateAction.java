/*
 * Action that duplicates the selected entries of a selector through its duplicateItem() method,
 * carrying the duplicate icon, description and shortcut.
 */
package com.welneria.internal.gui.selector.actions;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.selector.SelectorPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.Nls;

public class DuplicateAction extends SelectorAction<SelectorPanel> {
    /**
     * Shortcut modifier with D duplicates the selected entries.
     */
    public static final KeyStroke duplicateKey = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyMasks.shortcutMask);

    public DuplicateAction(SelectorPanel selector, @Nls String name, @Nls String description) {
        super(selector);
        setLocalizedName(name);
        putValue(Action.SHORT_DESCRIPTION, description);
        AppIcons.DUPLICATE.applyTo(this);
        // setupAccelerators() binds this key to the display component only when the selector
        // reports duplicate support, which is off by default.
        putValue(Action.ACCELERATOR_KEY, duplicateKey);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // duplicateItem() checks allowAction(), then runs doDuplicate() and refreshes the enabled
        // state.
        getSelector().duplicateItem();
    }
}
