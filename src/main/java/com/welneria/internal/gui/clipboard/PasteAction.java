/*
 * Pastes into a fixed component by handing over to Swing's shared paste action from
 * TransferHandler. The action gets a localized name, the paste icon and an accelerator of the
 * shortcut mask plus V.
 */
package com.welneria.internal.gui.clipboard;

import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

/**
 * Pastes through the transfer handler of its component.
 */
public class PasteAction extends LocalizedAction {
    public static final KeyStroke ACCELERATOR_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyMasks.shortcutMask);

    private final JComponent component;

    public PasteAction(JComponent component) {
        this.component = component;
        setLocalizedName(SwingMessages.getMessage("paste.action", "Paste"));
        PasteResources.ICON.applyTo(this);
        putValue(Action.ACCELERATOR_KEY, ACCELERATOR_KEY);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The shared paste action takes its target from the event source, so this builds a new
        // event whose source is the bound component rather than the control that fired. The shared
        // action's name is used as the command.
        TransferHandler.getPasteAction().actionPerformed(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, (String)TransferHandler.getPasteAction().getValue(Action.NAME)));
    }
}
