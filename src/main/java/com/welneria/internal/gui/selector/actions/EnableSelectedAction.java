/*
 * Swing action that enables the selected entries of a SelectorPanel by calling
 * enableSelection(true). It mirrors DisableSelectedAction, using Plus instead of Minus and E
 * instead of D.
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

public class EnableSelectedAction extends LocalizedAction {
    /**
     * Alt+Plus on the main keyboard; this is the accelerator when Util.isMacOS() is false.
     */
    private static final KeyStroke enableKey = KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, InputEvent.ALT_DOWN_MASK);
    private static final KeyStroke enableNumpadKey = KeyStroke.getKeyStroke(KeyEvent.VK_ADD, InputEvent.ALT_DOWN_MASK);
    /**
     * Alt+Shift+E replaces enableKey as the accelerator when Util.isMacOS() is true.
     */
    private static final KeyStroke enableMacKey = KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
    private SelectorPanel selector;

    public EnableSelectedAction(SelectorPanel selector) {
        this.selector = selector;
        setLocalizedName(SwingMessages.getMessage("enable.selected.action", "Enable Selected"));
        putValue(SMALL_ICON, BorderUtil.TOGGLE_ICON);
        // Only one main-keyboard stroke is registered, and the host OS decides which one when the
        // action is constructed.
        putValue(Action.ACCELERATOR_KEY, Util.isMacOS() ? enableMacKey : enableKey);
        // numeric keypad alternative to the main accelerator
        putValue("secondaryAcceleratorKey", enableNumpadKey);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // true selects enabling; the panel decides which entries count as selected.
        selector.enableSelection(true);
    }
}
