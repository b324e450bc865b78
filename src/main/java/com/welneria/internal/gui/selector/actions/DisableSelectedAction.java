/*
 * Swing action that disables the selected entries of a SelectorPanel by calling
 * enableSelection(false). It mirrors EnableSelectedAction, using Minus instead of Plus and D
 * instead of E.
 */
package com.welneria.internal.gui.selector.actions;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.selector.SelectorPanel;
import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class DisableSelectedAction extends LocalizedAction {
    /**
     * Alt+Minus on the main keyboard; this is the accelerator when Util.isMacOS() is false.
     */
    private static final KeyStroke disableKey = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.ALT_DOWN_MASK);
    private static final KeyStroke disableNumpadKey = KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, InputEvent.ALT_DOWN_MASK);
    /**
     * Alt+Shift+D replaces disableKey as the accelerator when Util.isMacOS() is true.
     */
    private static final KeyStroke disableMacKey = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
    private SelectorPanel selector;

    public DisableSelectedAction(SelectorPanel selector) {
        this.selector = selector;
        setLocalizedName(SwingMessages.getMessage("disable.selected.action", "Disable Selected"));
        putValue(SMALL_ICON, BorderUtil.TOGGLE_ICON);
        // Only one main-keyboard stroke is registered, and the host OS decides which one when the
        // action is constructed.
        putValue(Action.ACCELERATOR_KEY, Util.isMacOS() ? disableMacKey : disableKey);
        // numeric keypad alternative to the main accelerator
        putValue("secondaryAcceleratorKey", disableNumpadKey);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // false selects disabling; the panel decides which entries count as selected.
        selector.enableSelection(false);
    }
}
