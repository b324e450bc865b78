/*
 * Gives static access to the texts of the LicenseConfig resource bundle through one private
 * instance of AbstractMessages. Each static method forwards to the matching Internal method of
 * that instance, which resolves keys against the bundle named by getBundleName. The Ref variants
 * take no default text. Methods whose key carries @PropertyKey let tools check that key against
 * BUNDLE_NAME.
 */
package com.welneria.internal.license;

import com.welneria.internal.i18n.Localized;
import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class LicenseConfigMessages extends AbstractMessages {
    public static final String BUNDLE_NAME = "com.welneria.internal.license.messages.LicenseConfig";
    /**
     * Created when the class is initialized; the private constructor keeps it the only instance.
     */
    private static final LicenseConfigMessages INSTANCE = new LicenseConfigMessages();

    private LicenseConfigMessages() {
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
        // params are passed on as the arguments for the resolved text.
        return INSTANCE.messageInternal(key, defaultValue, params);
    }

    @Nls
    public static @NotNull String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... params) {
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
}
