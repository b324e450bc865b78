/*
 * Holds two constants created once when the class initializes, and the private constructor keeps
 * it from being instantiated.
 */
package com.welneria.internal.gui.undo;

import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.KeyMasks;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Icon and keystroke shared by every redo action.
 */
public final class RedoResources {
    public static final AppIcon ICON = AppIcons.load("redo.svg");
    /**
     * The same Z key as the undo keystroke, with Shift added.
     */
    public static final KeyStroke ACCELERATOR_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyMasks.shortcutMask | InputEvent.SHIFT_DOWN_MASK);

    private RedoResources() {
    }
}
