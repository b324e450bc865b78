package com.welneria.internal.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The buttons of a confirmation for an action: go on, or cancel. The label of a constant is its
 * button text.
 */
public enum ConfirmOption {
    PROCEED("choice.proceed", "Proceed"),
    CANCEL("choice.cancel", "Cancel");

    private final String key;
    private final String defaultText;

    ConfirmOption(@NotNull String key, @NotNull String defaultText) {
        this.key = key;
        this.defaultText = defaultText;
    }

    public boolean isConfirmed() {
        return this == PROCEED;
    }

    public boolean isAccepted() {
        return this == PROCEED;
    }

    @Override
    public String toString() {
        return SwingMessages.getMessage(key, defaultText);
    }
}
