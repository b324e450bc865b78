/*
 * Stand-in for the commercial JIDE shortcut class com.jidesoft.shortcut.KeyboardShortcut: only the
 * members this project calls.
 */
package com.jidesoft.shortcut;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.KeyStroke;

/**
 * A sequence of one or more keystrokes.
 */
public class KeyboardShortcut extends Shortcut {
    private final List<KeyStroke> keyStrokes = new ArrayList<>();

    public KeyboardShortcut() {
    }

    public KeyboardShortcut(KeyStroke... keyStrokes) {
        for (KeyStroke keyStroke : keyStrokes) {
            addKeyStroke(keyStroke);
        }
    }

    public void addKeyStroke(KeyStroke keyStroke) {
        if (keyStroke != null) {
            keyStrokes.add(keyStroke);
        }
    }

    public KeyStroke[] getKeyStrokes() {
        return keyStrokes.toArray(new KeyStroke[0]);
    }

    /**
     * The macOS form of this shortcut, with the Control modifier replaced by Command, or null if
     * no keystroke uses Control.
     */
    public KeyboardShortcut convertToMacOSX() {
        boolean changed = false;
        KeyboardShortcut converted = new KeyboardShortcut();
        for (KeyStroke keyStroke : keyStrokes) {
            int modifiers = keyStroke.getModifiers();
            if ((modifiers & InputEvent.CTRL_DOWN_MASK) != 0) {
                modifiers = (modifiers & ~(InputEvent.CTRL_DOWN_MASK | InputEvent.CTRL_MASK)) | InputEvent.META_DOWN_MASK;
                changed = true;
            }
            converted.addKeyStroke(keyStroke.getKeyCode() == 0
                    ? KeyStroke.getKeyStroke(Character.valueOf(keyStroke.getKeyChar()), modifiers)
                    : KeyStroke.getKeyStroke(keyStroke.getKeyCode(), modifiers, keyStroke.isOnKeyRelease()));
        }
        if (!changed) {
            return null;
        }
        converted.setName(getName());
        converted.setContext(getContext());
        return converted;
    }

    /**
     * The text form that {@link #parseKeyStroke(String)} reads back, e.g. "ctrl pressed SPACE".
     */
    public static String getKeyStrokeString(KeyStroke keyStroke) {
        return keyStroke.toString();
    }

    /**
     * Reads a keystroke written by {@link #getKeyStrokeString(KeyStroke)}; null if the text is
     * not a keystroke.
     */
    public static KeyStroke parseKeyStroke(String text) {
        return KeyStroke.getKeyStroke(text);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KeyboardShortcut that)) return false;
        return keyStrokes.equals(that.keyStrokes) && Objects.equals(getContext(), that.getContext());
    }

    @Override
    public int hashCode() {
        return keyStrokes.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (KeyStroke keyStroke : keyStrokes) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(getKeyStrokeString(keyStroke));
        }
        return sb.toString();
    }
}
