package com.welneria.internal.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The buttons of a yes/no question that can also be canceled. The label of a constant is its
 * button text.
 */
public enum DialogResult {
    YES("choice.yes", "Yes"),
    NO("choice.no", "No"),
    CANCEL("choice.cancel", "Cancel");

    private final String key;
    private final String defaultText;

    DialogResult(@NotNull String key, @NotNull String defaultText) {
        this.key = key;
        this.defaultText = defaultText;
    }

    @Override
    public String toString() {
        return SwingMessages.getMessage(key, defaultText);
    }
}
