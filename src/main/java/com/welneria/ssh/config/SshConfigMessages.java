/*
 * Serves localized texts from the bundle named by BUNDLE_NAME through one private singleton. Every
 * static method forwards to an internal method of AbstractMessages on that instance. Methods that
 * take a default value pass it along with the key, while the Ref variants pass only the key. html,
 * buildHtml, text and buildText take an id rather than a bundle property key.
 */
package com.welneria.ssh.config;

import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.i18n.Localized;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Localizable messages of the SSH configuration.
 */
public class SshConfigMessages extends AbstractMessages {
    public static final String BUNDLE_NAME = "com.welneria.ssh.config.messages.SshConfig";
    /**
     * Created when the class initializes. The private constructor means no other instance can
     * exist.
     */
    private static final SshConfigMessages INSTANCE = new SshConfigMessages();

    private SshConfigMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    @NotNull
    public static AbstractMessages getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings({"unused", "SameParameterValue"})
    public static void checkKey(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue) {
    }

    @Nls
    @NotNull
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue, Object... params) {
        // params are passed through as varargs. Calls such as the enum labels pass none.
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
        // SshConfig.getDirectLabel passes its host and port text here as the single parameter.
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
    public static String html(@NotNull String id, @NonLocalized @NotNull String defaultValue) {
        // Unlike the methods above, the id parameter carries no @PropertyKey annotation.
        return INSTANCE.htmlInternal(id, defaultValue);
    }

    @NotNull
    public static AbstractMessages.MessageFormatter buildHtml(@NotNull String id, @NonLocalized @NotNull String defaultValue) {
        // Returns a formatter object instead of a finished string.
        return INSTANCE.buildHtmlInternal(id, defaultValue);
    }

    @Nls
    @NotNull
    public static String text(@NotNull String id, @Localized @NotNull String defaultValue) {
        return INSTANCE.textInternal(id, defaultValue);
    }

    @NotNull
    public static AbstractMessages.MessageTemplate buildText(@NotNull String id, @Localized @NotNull String defaultValue) {
        return INSTANCE.buildTextInternal(id, defaultValue);
    }
}
