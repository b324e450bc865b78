/*
 * Static entry point for the screen beans' localized messages, backed by the resource bundle named
 * in BUNDLE_NAME. A single private instance tells AbstractMessages which bundle to use. Every
 * static method forwards to the matching internal method on that instance, so callers never create
 * one. The annotations mark message keys of the bundle and whether default texts are localized.
 */
package com.install4j.runtime.beans.screens;

import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.i18n.Localized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class ScreenBeanMessages extends AbstractMessages {
    public static final String BUNDLE_NAME = "com.install4j.runtime.beans.screens.messages.ScreenBean";

    /**
     * Created during class initialization, so static fields in other classes that call message
     * already find it.
     */
    private static final ScreenBeanMessages INSTANCE = new ScreenBeanMessages();

    /**
     * Private so INSTANCE stays the only instance.
     */
    private ScreenBeanMessages() {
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
     * Calling it has no runtime effect; only the annotated key and default text matter.
     */
    public static void registerMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue) {
        // noop to register message
    }

    @Nls
    @NotNull
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue, Object... parameters) {
        // Combines key, default text and optional parameters through the shared instance.
        return INSTANCE.messageInternal(key, defaultValue, parameters);
    }

    @Nls
    @NotNull
    public static String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... parameters) {
        // Ref variants take only a key and parameters, no default text.
        return INSTANCE.messageRefInternal(key, parameters);
    }

    @Nls
    @NotNull
    public static <E extends Enum<E>> String autoTranslateEnumMessageRef(@NotNull Class<E> e, @NotNull E value) {
        // Builds a message reference for one enum value of the given enum class.
        return INSTANCE.autoTranslateEnumMessageRefInternal(e, value);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue, Object... parameters) {
        return INSTANCE.boldHtmlMessageInternal(key, defaultValue, parameters);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... parameters) {
        return INSTANCE.boldHtmlMessageRefInternal(key, parameters);
    }

    @Nls
    @NotNull
    public static String boldFormatMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue, Object... parameters) {
        return INSTANCE.boldFormatMessageInternal(key, defaultValue, parameters);
    }

    @Nls
    @NotNull
    public static String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... parameters) {
        return INSTANCE.boldFormatMessageRefInternal(key, parameters);
    }

    @Nls
    @NonLocalized
    @NotNull
    public static String html(@NotNull String key, @NonLocalized @NotNull String defaultValue) {
        // Unlike message, the default text here is marked non-localized and no parameters are
        // taken.
        return INSTANCE.htmlInternal(key, defaultValue);
    }

    @NotNull
    public static AbstractMessages.MessageFormatter buildHtml(@NotNull String key, @NonLocalized @NotNull String defaultValue) {
        // Returns a formatter whose format call fills the placeholders, as the scope screen's
        // getDescription does.
        return INSTANCE.buildHtmlInternal(key, defaultValue);
    }

    @Nls
    @NotNull
    public static String text(@NotNull String key, @Localized @NotNull String defaultValue) {
        return INSTANCE.textInternal(key, defaultValue);
    }

    @NotNull
    public static AbstractMessages.MessageTemplate buildText(@NotNull String key, @Localized @NotNull String defaultValue) {
        // Text counterpart of buildHtml with a localized default, returning a template instead of
        // a formatter.
        return INSTANCE.buildTextInternal(key, defaultValue);
    }
}
