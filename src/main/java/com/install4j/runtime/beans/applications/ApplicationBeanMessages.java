/*
 * Localized message lookup for application bean texts. Every static method forwards to one shared
 * private instance, and its inherited AbstractMessages logic resolves the given key, together with
 * any default text, against the bundle named by BUNDLE_NAME.
 */
package com.install4j.runtime.beans.applications;

import com.welneria.internal.i18n.Localized;
import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class ApplicationBeanMessages extends AbstractMessages {
    public static final String BUNDLE_NAME = "com.install4j.runtime.beans.applications.messages.ApplicationBean";

    /**
     * Created eagerly during class initialization, so every static method can use it directly.
     */
    private static final ApplicationBeanMessages INSTANCE = new ApplicationBeanMessages();

    /**
     * Private, so INSTANCE remains the only instance.
     */
    private ApplicationBeanMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    @NotNull
    public static AbstractMessages getInstance() {
        return INSTANCE;
    }

    public static void registerMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String reference, @Localized @NotNull String defaultText) {
    }

    @Nls
    @NotNull
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultText, Object... values) {
        return INSTANCE.messageInternal(key, defaultText, values);
    }

    @Nls
    @NotNull
    public static String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... values) {
        return INSTANCE.messageRefInternal(key, values);
    }

    @Nls
    @NotNull
    public static <E extends Enum<E>> String autoTranslateEnumMessageRef(@NotNull Class<E> clazz, @NotNull E enumValue) {
        return INSTANCE.autoTranslateEnumMessageRefInternal(clazz, enumValue);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultText, Object... values) {
        return INSTANCE.boldHtmlMessageInternal(key, defaultText, values);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... values) {
        return INSTANCE.boldHtmlMessageRefInternal(key, values);
    }

    @Nls
    @NotNull
    public static String boldFormatMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultText, Object... values) {
        return INSTANCE.boldFormatMessageInternal(key, defaultText, values);
    }

    @Nls
    @NotNull
    public static String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... values) {
        return INSTANCE.boldFormatMessageRefInternal(key, values);
    }

    @Nls
    @NonLocalized
    @NotNull
    public static String html(@NotNull String key, @NonLocalized @NotNull String defaultText) {
        return INSTANCE.htmlInternal(key, defaultText);
    }

    /**
     * Returns a formatter instead of a string, so callers can fill placeholders afterwards, as
     * ApplicationBeanInfo does with format.
     */
    @NotNull
    public static MessageFormatter buildHtml(@NotNull String key, @NonLocalized @NotNull String defaultText) {
        return INSTANCE.buildHtmlInternal(key, defaultText);
    }

    @Nls
    @NotNull
    public static String text(@NotNull String key, @Localized @NotNull String defaultText) {
        return INSTANCE.textInternal(key, defaultText);
    }

    @NotNull
    public static MessageTemplate buildText(@NotNull String key, @Localized @NotNull String defaultText) {
        return INSTANCE.buildTextInternal(key, defaultText);
    }
}
