/*
 * Action for a selector's add button, menu entry and Insert key; running it calls addItem(), which
 * skips doAdd() when the selector uses an add popup menu.
 */
package com.welneria.internal.gui.selector.actions;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.selector.SelectorPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.Nls;

public class AddAction extends SelectorAction<SelectorPanel> {
    /**
     * Insert adds an entry.
     */
    public static final KeyStroke addKey = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);

    public AddAction(SelectorPanel selector, @Nls String name, @Nls String description) {
        super(selector);
        setLocalizedName(name);
        putValue(Action.SHORT_DESCRIPTION, description);
        AppIcons.ADD.applyTo(this);
        // appendAddAction() reads this accelerator to bind the same key to the add menu button.
        putValue(Action.ACCELERATOR_KEY, addKey);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getSelector().addItem();
    }
}
