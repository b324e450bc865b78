/*
 * Gives the style beans static access to the messages of one resource bundle. A single private
 * instance, created at class load, answers each static method by forwarding to the matching
 * internal method of AbstractMessages. getBundleName supplies the bundle name to that base class.
 * Methods that take a default text pass it with the key, while the Ref variants pass only the key
 * and arguments. buildHtml and buildText return builder objects instead of strings;
 * FormStyleBeanInfo uses buildHtml to fill in a {0} placeholder.
 */
package com.install4j.runtime.beans.styles;

import com.welneria.internal.i18n.Localized;
import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class StyleBeanMessages extends AbstractMessages {
    public static final String BUNDLE_NAME = "com.install4j.runtime.beans.styles.messages.StyleBean";

    private final static StyleBeanMessages INSTANCE = new StyleBeanMessages();

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private StyleBeanMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static @NotNull AbstractMessages getInstance() {
        return INSTANCE;
    }

    /**
     * The body is empty, so a call stores nothing at runtime; it only places the key and default
     * text in source, marked by the annotations on its parameters.
     */
    public static void registerMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,  @Localized @NotNull String defaultMessage) {
    }

    public static @Nls @NotNull String message(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultMessage, Object... args) {
        return INSTANCE.messageInternal(key, defaultMessage, args);
    }

    public static @Nls @NotNull String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,  Object... args){
        return INSTANCE.messageRefInternal(key, args);
    }

    /**
     * Used as the enum mapper by the screen title and control button bean infos; it takes the enum
     * class and value instead of a key.
     */
    public static @Nls @NotNull <E extends Enum<E>> String autoTranslateEnumMessageRef(@NotNull final Class<E> enumClass, @NotNull final E value) {
        return INSTANCE.autoTranslateEnumMessageRefInternal(enumClass, value);
    }

    public static @Nls @NotNull String boldHtmlMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultMessage, Object... args) {
        return INSTANCE.boldHtmlMessageInternal(key, defaultMessage, args);
    }

    public static @Nls @NotNull String boldHtmlMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... args) {
        return INSTANCE.boldHtmlMessageRefInternal(key, args);
    }

    public static @Nls @NotNull String boldFormatMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultMessage, Object... args) {
        return INSTANCE.boldFormatMessageInternal(key, defaultMessage, args);
    }

    public static @Nls @NotNull String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... args) {
        return INSTANCE.boldFormatMessageRefInternal(key, args);
    }

    public static @Nls @NonLocalized @NotNull String html(@NotNull String key, @NonLocalized @NotNull String defaultHtml) {
        return INSTANCE.htmlInternal(key, defaultHtml);
    }

    public static @NotNull AbstractMessages.MessageFormatter buildHtml(@NotNull String key, @NonLocalized @NotNull String defaultHtml) {
        return INSTANCE.buildHtmlInternal(key, defaultHtml);
    }

    public static @Nls @NotNull String text(@NotNull String key, @Localized @NotNull String defaultText) {
        return INSTANCE.textInternal(key, defaultText);
    }

    public static @NotNull AbstractMessages.MessageTemplate buildText(@NotNull String key, @Localized @NotNull String defaultValue) {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }
}
