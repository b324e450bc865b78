package com.welneria.internal.gui;

import com.welneria.internal.i18n.AbstractMessages;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Static accessors for the messages of the shared Swing components (dialogs, selectors, choices).
 * The English default passed with a key is used where the bundle has no translation.
 */
public class SwingMessages extends AbstractMessages {
    public static final String BUNDLE_NAME = "com.welneria.internal.gui.messages.Swing";
    private static final SwingMessages INSTANCE = new SwingMessages();

    private SwingMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static @Nls @NotNull String getMessage(@NotNull String key, @NotNull String defaultValue, Object... args) {
        return INSTANCE.messageInternal(key, defaultValue, args);
    }

    public static @Nls @NotNull String get(@NotNull String key, @NotNull String defaultValue, Object... args) {
        return INSTANCE.messageInternal(key, defaultValue, args);
    }

    /**
     * The message of a key whose English text was given at another call.
     */
    public static @Nls @NotNull String getMessageRef(@NotNull String key, Object... args) {
        return INSTANCE.messageRefInternal(key, args);
    }

    /**
     * A plain text without placeholders.
     */
    public static @Nls @NotNull String getText(@NotNull String key, @NotNull String defaultValue) {
        return INSTANCE.textInternal(key, defaultValue);
    }

    public static @Nls @NotNull String getHtml(@NotNull String key, @NotNull String defaultValue) {
        return INSTANCE.htmlInternal(key, defaultValue);
    }

    @NotNull
    public static AbstractMessages.MessageFormatter buildHtml(@NotNull String key, @NotNull String defaultValue) {
        return INSTANCE.buildHtmlInternal(key, defaultValue);
    }

    @NotNull
    public static AbstractMessages.MessageTemplate buildText(@NotNull String key, @NotNull String defaultValue) {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }

    @NotNull
    public static AbstractMessages.MessageTemplate getFormat(@NotNull String key, @NotNull String defaultValue) {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }
}
