/*
 * Yes and No answers whose toString returns the localized button text for the key, falling back to
 * the English default. All four boolean methods return the same result: true only for YES.
 */
package com.welneria.internal.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The buttons of a yes/no question. The label of a constant is its button text.
 */
public enum ConfirmChoice {
    YES("choice.yes", "Yes"),
    NO("choice.no", "No");

    private final String key;
    private final String defaultText;

    ConfirmChoice(@NotNull String key, @NotNull String defaultText) {
        this.key = key;
        this.defaultText = defaultText;
    }

    public boolean isYes() {
        return this == YES;
    }

    public boolean isConfirmed() {
        return this == YES;
    }

    public boolean isAccepted() {
        return this == YES;
    }

    public boolean confirmed() {
        return this == YES;
    }

    @Override
    public String toString() {
        return SwingMessages.getMessage(key, defaultText);
    }
}
