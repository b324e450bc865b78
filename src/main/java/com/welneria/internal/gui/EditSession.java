package com.welneria.internal.gui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editing of a text in place, for example the name of a tree node or a table cell. Before the new text
 * is taken, the editor asks its {@link Validator}; the validator may correct the text or restore the
 * original value.
 */
public interface EditSession {

    /**
     * Replaces the edited text.
     */
    void setText(@NotNull String text);

    /**
     * Ends the edit and puts the given value (usually the original one) back.
     */
    void restore(@Nullable Object value);

    /**
     * Checks a new text before the edit is accepted.
     */
    interface Validator {
        /**
         * @param session the running edit
         * @param text the new text
         * @param context the edited object
         * @return whether the text is accepted
         */
        boolean validate(@NotNull EditSession session, @NotNull String text, @Nullable Object context);
    }
}
