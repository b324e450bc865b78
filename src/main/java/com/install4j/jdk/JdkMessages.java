/*
 * Gives static access to the localized messages of the resource bundle named by BUNDLE_NAME. One
 * private, eagerly created instance supplies the bundle name through getBundleName. Every public
 * static method forwards its arguments unchanged to the matching inherited ...Internal method on
 * that instance. The PropertyKey annotations on key parameters point at the same BUNDLE_NAME
 * constant, so IDE key checks and runtime lookups refer to one bundle. No state is kept here
 * beyond that single instance.
 */
package com.install4j.jdk;

import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.i18n.Localized;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class JdkMessages extends AbstractMessages {
    /**
     * This is a compile-time constant, so it can appear inside the PropertyKey annotations below.
     * It is also already set if getBundleName runs while INSTANCE is still being constructed.
     */
    public static final String BUNDLE_NAME = "com.install4j.jdk.messages.Jdk";
    /**
     * Created during class initialization. The private constructor makes it the only instance, and
     * every static method routes through it.
     */
    private static final JdkMessages INSTANCE = new JdkMessages();

    private JdkMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    @NotNull
    public static AbstractMessages getInstance() {
        return INSTANCE;
    }

    /**
     * The body is empty, so a call changes no state and returns nothing.
     */
    public static void registerMessage(
            @PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
            @Localized @NotNull String message
    ) {
    }

    @Nls
    @NotNull
    public static String message(
            @PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
            @Localized @NotNull String defaultBundleValue,
            Object... parameters
    ) {
        return INSTANCE.messageInternal(key, defaultBundleValue, parameters);
    }

    @Nls
    @NotNull
    public static String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... parameters) {
        return INSTANCE.messageRefInternal(key, parameters);
    }

    @Nls
    @NotNull
    public static <E extends Enum<E>> String autoTranslateEnumMessageRef(@NotNull Class<E> enumClass, @NotNull E enumValue) {
        return INSTANCE.autoTranslateEnumMessageRefInternal(enumClass, enumValue);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessage(
            @PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
            @Localized @NotNull String defaultBundleValue,
            Object... parameters
    ) {
        return INSTANCE.boldHtmlMessageInternal(key, defaultBundleValue, parameters);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... parameters) {
        return INSTANCE.boldHtmlMessageRefInternal(key, parameters);
    }

    @Nls
    @NotNull
    public static String boldFormatMessage(
            @PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
            @Localized @NotNull String defaultBundleValue,
            Object... formatParameters
    ) {
        return INSTANCE.boldFormatMessageInternal(key, defaultBundleValue, formatParameters);
    }

    @Nls
    @NotNull
    public static String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... formatParameters) {
        return INSTANCE.boldFormatMessageRefInternal(key, formatParameters);
    }

    /**
     * Unlike the other lookups, key has no PropertyKey annotation and the fallback is marked
     * NonLocalized, so this method is not bound to this bundle's key checks.
     */
    @Nls
    @NonLocalized
    @NotNull
    public static String html(@NotNull String key, @NonLocalized @NotNull String defaultNonLocalizedValue) {
        return INSTANCE.htmlInternal(key, defaultNonLocalizedValue);
    }

    @NotNull
    public static AbstractMessages.MessageFormatter buildHtml(@NotNull String key, @NonLocalized @NotNull String defaultNonLocalizedValue) {
        return INSTANCE.buildHtmlInternal(key, defaultNonLocalizedValue);
    }

    @Nls
    @NotNull
    public static String text(@NotNull String key, @Localized @NotNull String defaultBundleValue) {
        return INSTANCE.textInternal(key, defaultBundleValue);
    }

    @NotNull
    public static AbstractMessages.MessageTemplate buildText(@NotNull String key, @Localized @NotNull String defaultBundleValue) {
        return INSTANCE.buildTextInternal(key, defaultBundleValue);
    }
}
