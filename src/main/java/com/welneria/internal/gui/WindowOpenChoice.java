package com.welneria.internal.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The buttons of the question whether to open a project in this window or in a new one.
 */
public enum WindowOpenChoice {
    THIS_WINDOW("choice.thisWindow", "This Window"),
    NEW_WINDOW("choice.newWindow", "New Window"),
    CANCEL("choice.cancel", "Cancel");

    private final String key;
    private final String defaultText;

    WindowOpenChoice(@NotNull String key, @NotNull String defaultText) {
        this.key = key;
        this.defaultText = defaultText;
    }

    @Override
    public String toString() {
        return SwingMessages.getMessage(key, defaultText);
    }
}
