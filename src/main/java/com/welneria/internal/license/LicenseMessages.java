/*
 * Gives static access to the texts of the License resource bundle through one private
 * AbstractMessages instance, and every static method forwards to an Internal method of that
 * instance. Besides the message, html, text and bold variants there are alias methods. getMessage,
 * get, getStyledMessage and getMultilineMessage end in the same messageInternal or
 * messageRefInternal calls, and getHtmlMessage ends in htmlInternal.
 */
package com.welneria.internal.license;

import com.welneria.internal.i18n.Localized;
import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class LicenseMessages extends AbstractMessages {
    public static final String BUNDLE_NAME = "com.welneria.internal.license.messages.License";
    /**
     * Created when the class is initialized; the private constructor keeps it the only instance.
     */
    private static final LicenseMessages INSTANCE = new LicenseMessages();

    private LicenseMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static @NotNull AbstractMessages getInstance() {
        return INSTANCE;
    }

    public static void registerKey(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue) {
        // only declares the key and its default text
    }

    public static @Nls @NotNull String message(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue, Object... params) {
        return INSTANCE.messageInternal(key, defaultValue, params);
    }

    @Nls
    public static @NotNull String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... params) {
        // No default text is passed here; the key takes its default from another call, such as
        // message with the same key.
        return INSTANCE.messageRefInternal(key, params);
    }

    public static @Nls @NotNull String boldHtmlMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue, Object... params) {
        return INSTANCE.boldHtmlMessageInternal(key, defaultValue, params);
    }

    @Nls
    public static @NotNull String boldHtmlMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... params) {
        return INSTANCE.boldHtmlMessageRefInternal(key, params);
    }
    
    @Nls
    public static @NotNull String boldFormatMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue, Object... params) {
        return INSTANCE.boldFormatMessageInternal(key, defaultValue, params);
    }

    @Nls
    public static @NotNull String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... params) {
        return INSTANCE.boldFormatMessageRefInternal(key, params);
    }

    public static @Nls @NonLocalized @NotNull String html(@NotNull String key, @NonLocalized @NotNull String defaultValue) {
        return INSTANCE.htmlInternal(key, defaultValue);
    }

    @NotNull
    public static AbstractMessages.MessageFormatter buildHtml(@NotNull String key, @NonLocalized @NotNull String defaultValue) {
        return INSTANCE.buildHtmlInternal(key, defaultValue);
    }

    public static @Nls @NotNull String text(@NotNull String key, @Localized @NotNull String defaultValue) {
        return INSTANCE.textInternal(key, defaultValue);
    }

    @NotNull
    public static AbstractMessages.MessageTemplate buildText(@NotNull String key, @Localized @NotNull String defaultValue) {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }

    /**
     * Key-only form, for texts whose default was given at another call.
     */
    public static @Nls @NotNull String getMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key) {
        // Identical to messageRef(key) with no parameters.
        return INSTANCE.messageRefInternal(key);
    }

    public static @Nls @NotNull String getMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue, Object... params) {
        // Identical to message(key, defaultValue, params).
        return INSTANCE.messageInternal(key, defaultValue, params);
    }

    /**
     * Same as getMessage(String); used where the text is shown outside a license dialog.
     */
    public static @Nls @NotNull String get(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key) {
        return INSTANCE.messageRefInternal(key);
    }

    /**
     * An HTML text; the default is already escaped HTML.
     */
    public static @Nls @NonLocalized @NotNull String getHtmlMessage(@NotNull String key, @NonLocalized @NotNull String defaultValue) {
        // Same call as html(key, defaultValue).
        return INSTANCE.htmlInternal(key, defaultValue);
    }

    /**
     * A text with the markup of a styled label, for example "{0:b}" for a bold argument.
     */
    public static @Nls @NotNull String getStyledMessage(@NotNull String key, @Localized @NotNull String defaultValue, Object... params) {
        // No styling is applied here; the text goes through messageInternal just like message, so
        // any markup comes from the text itself.
        return INSTANCE.messageInternal(key, defaultValue, params);
    }

    /**
     * A text of several lines separated by '\n', for message dialogs.
     */
    public static @Nls @NotNull String getMultilineMessage(@NotNull String key, @Localized @NotNull String defaultValue, Object... params) {
        // Also plain messageInternal; line breaks come only from the text and its arguments.
        return INSTANCE.messageInternal(key, defaultValue, params);
    }
}
