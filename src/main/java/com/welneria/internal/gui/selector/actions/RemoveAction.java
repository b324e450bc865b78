/*
 * Swing action, bound to the Delete key, that asks its SelectorPanel to remove the selection. The
 * constructor sets the localized label and tooltip and the icon.
 */
package com.welneria.internal.gui.selector.actions;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.selector.SelectorPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class RemoveAction extends SelectorAction<SelectorPanel> {
    /**
     * A modifier mask of 0 means a plain Delete press with no Alt, Shift or Ctrl.
     */
    public static final KeyStroke removeKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

    public RemoveAction(SelectorPanel selector) {
        super(selector);
        setLocalizedName(SwingMessages.getMessage("remove.action", "Remove"));
        putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessage("remove.description", "Remove selection"));
        AppIcons.REMOVE.applyTo(this);
        putValue(Action.ACCELERATOR_KEY, removeKey);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getSelector().removeItem();
    }
}
