/*
 * Acts as the message accessor for the action bean bundle named by BUNDLE_NAME. ActionCategories,
 * ActionUtil and the action bean info classes use it for labels and descriptions. A single private
 * instance created at class initialization reports the bundle name. Every static method delegates
 * its arguments unchanged to the matching inherited ...Internal method on it. There is no other
 * state, so calls can be made from any static context, including other classes' static
 * initializers.
 */
package com.install4j.runtime.beans.actions;

import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.i18n.Localized;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class ActionBeanMessages extends AbstractMessages {
    /**
     * The constant is shared by the PropertyKey annotations and getBundleName. It is a
     * compile-time constant, so it is defined even during superclass construction of INSTANCE.
     */
    public static final String BUNDLE_NAME = "com.install4j.runtime.beans.actions.messages.ActionBean";
    /**
     * The only instance, since the constructor is private. All static methods depend on it.
     */
    private static final ActionBeanMessages INSTANCE = new ActionBeanMessages();

    private ActionBeanMessages() {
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
     * The body is empty, so the call has no runtime effect.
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
     * The key is not annotated with PropertyKey, and the fallback is NonLocalized, unlike the
     * message variants.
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

    /**
     * Returns a MessageTemplate instead of a string, leaving completion of the text to the caller.
     */
    @NotNull
    public static AbstractMessages.MessageTemplate buildText(@NotNull String key, @Localized @NotNull String defaultBundleValue) {
        return INSTANCE.buildTextInternal(key, defaultBundleValue);
    }
}
