/*
 * Gives static access to the SSH resource bundle by forwarding every call to a single private
 * instance of an AbstractMessages subclass whose bundle is BUNDLE_NAME. Methods that take a
 * default text pass it along with the key, while the Ref variants take only the key. The html and
 * text families return finished strings, and buildHtml and buildText return formatter or template
 * objects that callers complete with format(...). The JetBrains PropertyKey annotations tie key
 * parameters to this bundle so an IDE can check the keys.
 */
package com.welneria.ssh.ui;

import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.i18n.Localized;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Load messages from the SSH resource bundle.
 */
public class SshMessages extends AbstractMessages {

    /**
     * It must stay a compile-time constant because it appears in the PropertyKey annotations,
     * whose attribute values Java requires to be constants.
     */
    public static final String BUNDLE_NAME = "com.welneria.ssh.ui.messages.Ssh";

    /**
     * Created eagerly when the class initializes; the private constructor leaves this as the only
     * instance.
     */
    private static final SshMessages INSTANCE = new SshMessages();

    private SshMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    /**
     * Exposes the shared instance as a plain AbstractMessages.
     */
    @NotNull
    public static AbstractMessages getInstance() {
        return INSTANCE;
    }

    public static void validateKey(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue) {
    }

    @Nls
    @NotNull
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue, Object... params) {
        // Extra params are forwarded unchanged; callers such as SshFieldValidator pass a choice
        // index for patterns like {0,choice,0#...|1#...}.
        return INSTANCE.messageInternal(key, defaultValue, params);
    }

    @Nls
    @NotNull
    public static String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... params) {
        return INSTANCE.messageRefInternal(key, params);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue, Object... params) {
        return INSTANCE.boldHtmlMessageInternal(key, defaultValue, params);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... params) {
        return INSTANCE.boldHtmlMessageRefInternal(key, params);
    }

    @Nls
    @NotNull
    public static String boldFormatMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue, Object... params) {
        return INSTANCE.boldFormatMessageInternal(key, defaultValue, params);
    }

    @Nls
    @NotNull
    public static String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... params) {
        return INSTANCE.boldFormatMessageRefInternal(key, params);
    }

    @Nls
    @NonLocalized
    @NotNull
    public static String html(@NotNull String key, @NonLocalized @NotNull String defaultValue) {
        // Takes no parameters, so callers that need more content append to the returned string, as
        // SshConfigDialog does with its file list.
        return INSTANCE.htmlInternal(key, defaultValue);
    }

    @NotNull
    public static AbstractMessages.MessageFormatter buildHtml(@NotNull String key, @NonLocalized @NotNull String defaultValue) {
        // The returned formatter is completed by the caller, for example SshHostPage calls format
        // with the Choose button's text.
        return INSTANCE.buildHtmlInternal(key, defaultValue);
    }

    @Nls
    @NotNull
    public static String text(@NotNull String key, @Localized @NotNull String defaultValue) {
        return INSTANCE.textInternal(key, defaultValue);
    }

    @NotNull
    public static AbstractMessages.MessageTemplate buildText(@NotNull String key, @Localized @NotNull String defaultValue) {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }
}
