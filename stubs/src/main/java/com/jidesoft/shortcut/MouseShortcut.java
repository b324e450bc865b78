/*
 * Stand-in for the commercial JIDE shortcut class com.jidesoft.shortcut.MouseShortcut: only the
 * members this project calls.
 */
package com.jidesoft.shortcut;

import java.awt.event.InputEvent;
import java.util.Locale;
import java.util.Objects;

/**
 * A mouse click (button, click count and modifier keys) bound to an action.
 */
public class MouseShortcut extends Shortcut {
    private static final String[] MODIFIER_NAMES = {"shift", "ctrl", "meta", "alt", "altGraph"};
    private static final int[] MODIFIER_MASKS = {InputEvent.SHIFT_DOWN_MASK, InputEvent.CTRL_DOWN_MASK, InputEvent.META_DOWN_MASK, InputEvent.ALT_DOWN_MASK, InputEvent.ALT_GRAPH_DOWN_MASK};

    private final int modifiers;
    private final int button;
    private final int clickCount;

    public MouseShortcut(int modifiers, int button, int clickCount) {
        this.modifiers = modifiers;
        this.button = button;
        this.clickCount = clickCount;
    }

    public int getModifiers() {
        return modifiers;
    }

    public int getButton() {
        return button;
    }

    public int getClickCount() {
        return clickCount;
    }

    /**
     * Text form that {@link #parse(String)} reads back, e.g. "ctrl button1 2" (modifiers, button,
     * click count).
     */
    public static String getMouseShortcutString(MouseShortcut shortcut) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < MODIFIER_MASKS.length; i++) {
            if ((shortcut.modifiers & MODIFIER_MASKS[i]) != 0) {
                sb.append(MODIFIER_NAMES[i]).append(' ');
            }
        }
        sb.append("button").append(shortcut.button).append(' ').append(shortcut.clickCount);
        return sb.toString();
    }

    /**
     * Reads the form written by {@link #getMouseShortcutString(MouseShortcut)}.
     *
     * @throws IllegalArgumentException if the text is not in that form
     */
    public static MouseShortcut parse(String text) {
        String[] tokens = text.trim().split("\\s+");
        int modifiers = 0;
        int button = -1;
        int clickCount = 1;
        for (String token : tokens) {
            String lower = token.toLowerCase(Locale.ROOT);
            int modifierIndex = indexOfModifier(token);
            if (modifierIndex >= 0) {
                modifiers |= MODIFIER_MASKS[modifierIndex];
            } else if (lower.startsWith("button")) {
                button = parseNumber(lower.substring("button".length()), text);
            } else {
                clickCount = parseNumber(lower, text);
            }
        }
        if (button < 0) {
            throw new IllegalArgumentException("no mouse button in \"" + text + "\"");
        }
        return new MouseShortcut(modifiers, button, clickCount);
    }

    private static int indexOfModifier(String token) {
        for (int i = 0; i < MODIFIER_NAMES.length; i++) {
            if (MODIFIER_NAMES[i].equalsIgnoreCase(token)) {
                return i;
            }
        }
        return -1;
    }

    private static int parseNumber(String token, String text) {
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("invalid mouse shortcut \"" + text + "\"", e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MouseShortcut that)) return false;
        return modifiers == that.modifiers && button == that.button && clickCount == that.clickCount && Objects.equals(getContext(), that.getContext());
    }

    @Override
    public int hashCode() {
        return Objects.hash(modifiers, button, clickCount);
    }

    @Override
    public String toString() {
        return getMouseShortcutString(this);
    }
}
