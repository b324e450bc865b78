/*
 * Swing action, bound to Alt+Down, that asks its SelectorPanel to move the selection down. The
 * constructor sets the localized label and tooltip and the shared move-down icon.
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

public class MoveDownAction extends SelectorAction<SelectorPanel> {
    /**
     * Public and static, so the stroke can be read without an instance of the action.
     */
    public static final KeyStroke moveDownKey = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK);

    public MoveDownAction(SelectorPanel selector) {
        super(selector);
        setLocalizedName(SwingMessages.getMessage("move.down.action", "Move Down"));
        putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessage("move.down.description", "Move selection down"));
        AppIcons.MOVE_DOWN.applyTo(this);
        putValue(Action.ACCELERATOR_KEY, moveDownKey);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // All moving logic and bounds handling belong to the panel.
        getSelector().moveItemDown();
    }
}
