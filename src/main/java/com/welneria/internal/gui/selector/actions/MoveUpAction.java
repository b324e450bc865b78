/*
 * Swing action, bound to Alt+Up, that asks its SelectorPanel to move the selection up. The
 * constructor sets the localized label and tooltip and the shared move-up icon.
 */
package com.welneria.internal.gui.selector.actions;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.selector.SelectorPanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class MoveUpAction extends SelectorAction<SelectorPanel> {
    /**
     * Public and static, so the stroke can be read without an instance of the action.
     */
    public static final KeyStroke moveUpKey = KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK);

    public MoveUpAction(SelectorPanel selector) {
        super(selector);
        setLocalizedName(SwingMessages.getMessage("move.up.action", "Move Up"));
        putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessage("move.up.description", "Move selection up"));
        AppIcons.MOVE_UP.applyTo(this);
        putValue(Action.ACCELERATOR_KEY, moveUpKey);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // All moving logic and bounds handling belong to the panel.
        getSelector().moveItemUp();
    }
}
