package com.welneria.internal.gui;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

/**
 * The platform's shortcut modifier masks and the standard key strokes for adding items. As a component,
 * a menu with a localized title.
 */
public class KeyMasks extends JMenu {

    /** The modifier of menu shortcuts: Command on macOS, Ctrl elsewhere. */
    public static final int SHORTCUT_MASK = menuShortcutMask();
    public static final int shortcutMask = SHORTCUT_MASK;
    public static final int SHORTCUT = SHORTCUT_MASK;
    public static final int MENU_MASK = SHORTCUT_MASK;
    public static final int menuMask = SHORTCUT_MASK;
    public static final int MENU_MODIFIER = SHORTCUT_MASK;
    public static final int OS_SHORTCUT_KEY_MASK = SHORTCUT_MASK;
    /** The Command key on macOS. */
    public static final int MAC_SHORTCUT_MASK = InputEvent.META_DOWN_MASK;

    /** The key stroke that adds an item to a list or tree. */
    public static final KeyStroke ADD_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);
    public static final KeyStroke ADD = ADD_KEYSTROKE;
    /** The key stroke that creates a new item. */
    public static final KeyStroke NEW_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_N, SHORTCUT_MASK);

    public KeyMasks(@NotNull String title) {
        super(title);
    }

    private static int menuShortcutMask() {
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
            } catch (RuntimeException ignored) {
            }
        }
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac") ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
    }
}
