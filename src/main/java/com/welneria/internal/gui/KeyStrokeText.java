package com.welneria.internal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Display texts of key strokes and the registration of key strokes in the input maps of components.
 * The condition is that of {@link JComponent#getInputMap(int)}: 0 while focused, 1 while a child is
 * focused, 2 while the window is focused.
 */
public final class KeyStrokeText {
    private static final boolean MAC = System.getProperty("os.name", "").toLowerCase().startsWith("mac");

    private KeyStrokeText() {
    }

    /**
     * The key stroke as shown in a menu, for example "Ctrl+Shift+N".
     */
    @NotNull
    public static String toText(@Nullable KeyStroke keyStroke) {
        if (keyStroke == null) {
            return "";
        }
        String modifiers = InputEvent.getModifiersExText(keyStroke.getModifiers());
        String key = keyStroke.getKeyCode() != KeyEvent.VK_UNDEFINED ? KeyEvent.getKeyText(keyStroke.getKeyCode())
                : String.valueOf(keyStroke.getKeyChar());
        if (modifiers.isEmpty()) {
            return key;
        }
        return MAC ? modifiers.replace("+", "") + key : modifiers + "+" + key;
    }

    /**
     * The key stroke in parentheses with a leading space, to be appended to a tooltip.
     */
    @NotNull
    public static String format(@Nullable KeyStroke keyStroke) {
        return keyStroke == null ? "" : " (" + toText(keyStroke) + ")";
    }

    @NotNull
    public static String getDisplayText(@Nullable KeyStroke keyStroke) {
        return format(keyStroke);
    }

    /**
     * Registers the action under its accelerator key in the component.
     */
    public static void registerAction(int condition, @NotNull JComponent component, @NotNull Action action) {
        KeyStroke keyStroke = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
        if (keyStroke != null) {
            register(condition, component, keyStroke, action);
        }
    }

    public static void bind(int condition, @NotNull JComponent component, @NotNull Action action) {
        registerAction(condition, component, action);
    }

    public static void installAccelerator(int condition, @NotNull JComponent component, @NotNull Action action) {
        registerAction(condition, component, action);
    }

    public static void registerKeyStroke(int condition, @NotNull JComponent component, @NotNull Action action) {
        registerAction(condition, component, action);
    }

    /**
     * Registers the key stroke in the component; the listener receives action events with the given source.
     */
    public static void registerAction(int condition, @NotNull Object source, @NotNull JComponent component, @NotNull ActionListener listener, @NotNull KeyStroke keyStroke) {
        register(condition, component, keyStroke, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, e.getActionCommand(), e.getWhen(), e.getModifiers()));
            }
        });
    }

    public static void registerAction(int condition, @NotNull Object source, @NotNull JComponent component, @NotNull ActionListener listener, int keyCode, int modifiers) {
        registerAction(condition, source, component, listener, KeyStroke.getKeyStroke(keyCode, modifiers));
    }

    public static void registerShortcut(int condition, @NotNull Object source, @NotNull JComponent component, @NotNull ActionListener listener, int keyCode, int modifiers) {
        registerAction(condition, source, component, listener, keyCode, modifiers);
    }

    public static void bindKey(int condition, @NotNull Object source, @NotNull JComponent component, @NotNull ActionListener listener, int keyCode, int modifiers) {
        registerAction(condition, source, component, listener, keyCode, modifiers);
    }

    private static void register(int condition, JComponent component, KeyStroke keyStroke, Action action) {
        Object key = "KeyStrokeText." + keyStroke;
        component.getInputMap(condition).put(keyStroke, key);
        component.getActionMap().put(key, action);
    }
}
