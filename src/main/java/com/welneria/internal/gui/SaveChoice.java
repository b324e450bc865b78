/*
 * Offers the three answers to the question whether to save before closing. Each answer shows the
 * bundle text for its key, or its English default.
 */
package com.welneria.internal.gui;

import org.jetbrains.annotations.NotNull;

/**
 * The buttons of the question whether to save changes before closing.
 */
public enum SaveChoice {
    SAVE("choice.save", "Save"),
    DISCARD("choice.discard", "Discard"),
    CANCEL("choice.cancel", "Cancel");

    private final String key;
    private final String defaultText;

    SaveChoice(@NotNull String key, @NotNull String defaultText) {
        this.key = key;
        this.defaultText = defaultText;
    }

    @Override
    public String toString() {
        // The text is looked up again on every call, so a list or button that shows the constant
        // gets the current bundle text.
        return SwingMessages.getMessage(key, defaultText);
    }
}
