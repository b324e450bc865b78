/*
 * Static entry points for the editor configuration's localized texts: every public method forwards
 * to the single shared instance, whose inherited lookup methods read the bundle named by
 * BUNDLE_NAME. Most methods take a bundle key plus a default text. The Ref variants take only a
 * key, and html, text and their build forms take a variable name instead of a bundle key.
 */
package com.welneria.codeeditor.keymap;

import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.i18n.Localized;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Localizable messages of the editor configuration, backed by the {@code EditorConfig} resource bundle.
 */
public class EditorConfigMessages extends AbstractMessages {

    /**
     * A compile-time constant, so it can serve both as the getBundleName result and inside the
     * PropertyKey annotations that tie each key parameter to this bundle.
     */
    public static final String BUNDLE_NAME = "com.welneria.codeeditor.config.messages.EditorConfig";

    /**
     * Created eagerly when the class loads. The private constructor below keeps it the only
     * instance, and all static methods delegate to it.
     */
    private static final EditorConfigMessages INSTANCE = new EditorConfigMessages();

    private EditorConfigMessages() {
    }

    @Override
    protected String getBundleName() {
        // The inherited lookup methods use this name to locate the bundle.
        return BUNDLE_NAME;
    }

    @NotNull
    public static AbstractMessages getInstance() {
        return INSTANCE;
    }

    public static void checkMessage(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, @NotNull @Localized String message) {
    }

    @Nls
    @NotNull
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @NotNull @Localized String message, final Object... params) {
        return INSTANCE.messageInternal(key, message, params);
    }

    @Nls
    @NotNull
    public static String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, final Object... params) {
        return INSTANCE.messageRefInternal(key, params);
    }

    @Nls
    @NotNull
    public static String boldMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @NotNull @Localized String message, final Object... params) {
        // The bold variants go to separate inherited methods for bold HTML and bold formatted
        // output. The key, default text and params pass through unchanged.
        return INSTANCE.boldHtmlMessageInternal(key, message, params);
    }

    @Nls
    @NotNull
    public static String boldMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, final Object... params) {
        return INSTANCE.boldHtmlMessageRefInternal(key, params);
    }

    @Nls
    @NotNull
    public static String boldFormatMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @NotNull @Localized String message, final Object... params) {
        return INSTANCE.boldFormatMessageInternal(key, message, params);
    }

    @Nls
    @NotNull
    public static String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, final Object... params) {
        return INSTANCE.boldFormatMessageRefInternal(key, params);
    }

    @Nls
    @NonLocalized
    @NotNull
    public static String html(@NotNull String varName, @NotNull @NonLocalized String value) {
        return INSTANCE.htmlInternal(varName, value);
    }

    @NotNull
    public static MessageFormatter buildHtml(@NotNull String varName, @NotNull @NonLocalized String message) {
        // Returns a formatter rather than a string, so callers can fill placeholders later, as
        // JdkMode does with format(...) for the runtime JRE description.
        return INSTANCE.buildHtmlInternal(varName, message);
    }

    @Nls
    @NotNull
    public static String text(@NotNull String varName, @NotNull @Localized String value) {
        return INSTANCE.textInternal(varName, value);
    }

    @NotNull
    public static MessageTemplate buildText(@NotNull String varName, @NotNull @Localized String value) {
        return INSTANCE.buildTextInternal(varName, value);
    }
}
