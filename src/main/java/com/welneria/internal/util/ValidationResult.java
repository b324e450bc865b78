package com.welneria.internal.util;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A problem found when checking settings: the message for the user and the key of the setting
 * that has to be corrected.
 */
public class ValidationResult {
    private final String message;
    private final String key;

    public ValidationResult(@NotNull @Nls String message, @Nullable String key) {
        this.message = message;
        this.key = key;
    }

    @NotNull
    @Nls
    public String getMessage() {
        return message;
    }

    /**
     * The key of the setting at fault, or null if the problem is not tied to one setting.
     */
    @Nullable
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key == null ? message : key + ": " + message;
    }
}
