/*
 * Serves as the message accessor for the bundle whose name is held in BUNDLE_NAME. A single
 * private instance, built when the class initializes, answers getBundleName. The static methods
 * (message, messageRef, the bold HTML and bold format variants, html, text and their builder
 * forms) each pass their arguments straight to the inherited ...Internal method of that instance.
 * Callers therefore never create an object: they call the statics, and the inherited code sees
 * this class's bundle name.
 */
package com.install4j.runtime.beans;

import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.i18n.Localized;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class BeanMessages extends AbstractMessages {
    /**
     * Being a compile-time constant, it is both legal in the PropertyKey annotations and valid
     * before INSTANCE finishes construction.
     */
    public static final String BUNDLE_NAME = "com.install4j.runtime.beans.messages.Bean";
    /**
     * This is the single instance. The private constructor keeps any other from being made, so
     * every lookup shares it.
     */
    private static final BeanMessages INSTANCE = new BeanMessages();

    private BeanMessages() {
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
     * This does nothing at runtime because the body is empty.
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

    /**
     * Takes the enum class alongside the value and passes both to the inherited method. No key or
     * fallback text is given by the caller.
     */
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

    @Nls
    @NonLocalized
    @NotNull
    public static String html(@NotNull String key, @NonLocalized @NotNull String defaultNonLocalizedValue) {
        return INSTANCE.htmlInternal(key, defaultNonLocalizedValue);
    }

    /**
     * Returns a MessageFormatter rather than a finished string, so the caller completes the
     * message later through that object.
     */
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
