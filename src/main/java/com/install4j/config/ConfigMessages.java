/*
 * Static facade over one private ConfigMessages instance, which is tied to the resource bundle
 * named by bundleName through getBundleName. Each public static method hands its key, default text
 * and format arguments to a matching internal method inherited from AbstractMessages, so callers
 * never create or hold an instance. Methods whose names end in Ref take no default text, and the
 * variants differ only in which internal method of the base class they call.
 */
package com.install4j.config;

import com.welneria.internal.i18n.Localized;
import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class ConfigMessages extends AbstractMessages {

    public static final String bundleName = "com.install4j.config.messages.Config";

    /**
     * Created once when the class loads; the private constructor below keeps it the only instance,
     * and getBundle exposes it typed as the base class.
     */
    private static final ConfigMessages instance = new ConfigMessages();

    private ConfigMessages() {
    }

    @Override
    protected String getBundleName() {
        return bundleName;
    }

    public static @NotNull AbstractMessages getBundle() {
        return instance;
    }

    public static void checkKey(
            @PropertyKey(resourceBundle = bundleName) @NotNull String key,
            @Localized @NotNull String defaultValue
    ) {
    }

    public static @Nls @NotNull String formatMessage(
            @PropertyKey(resourceBundle = bundleName) @NotNull String key,
            @Localized @NotNull String defaultValue,
            Object... arguments
    ) {
        return instance.messageInternal(key, defaultValue, arguments);
    }

    public static @Nls @NotNull String formatMessageRef(
            @PropertyKey(resourceBundle = bundleName) @NotNull String key,
            Object... arguments
    ) {
        return instance.messageRefInternal(key, arguments);
    }

    /**
     * Passes only the enum class and constant, with no key or default text, to the base class.
     */
    public static @Nls @NotNull <E extends Enum<E>> String translateEnumMessage(
            @NotNull Class<E> type, @NotNull E enumValue
    ) {
        return instance.autoTranslateEnumMessageRefInternal(type, enumValue);
    }

    public static @Nls @NotNull String boldHtmlMessage(
            @PropertyKey(resourceBundle = bundleName) @NotNull String key,
            @Localized @NotNull String defaultValue,
            Object... arguments
    ) {
        return instance.boldHtmlMessageInternal(key, defaultValue, arguments);
    }

    public static @Nls @NotNull String boldHtmlMessageRef(
            @PropertyKey(resourceBundle = bundleName) @NotNull String key,
            Object... arguments
    ) {
        return instance.boldHtmlMessageRefInternal(key, arguments);
    }

    public static @Nls @NotNull String boldFormatMessage(
            @PropertyKey(resourceBundle = bundleName) @NotNull String key,
            @Localized @NotNull String defaultValue,
            Object... arguments
    ) {
        return instance.boldFormatMessageInternal(key, defaultValue, arguments);
    }

    public static @Nls @NotNull String boldFormatMessageRef(
            @PropertyKey(resourceBundle = bundleName) @NotNull String key,
            Object... arguments
    ) {
        return instance.boldFormatMessageRefInternal(key, arguments);
    }

    public static @NotNull @Nls @NonLocalized String htmlMessage(
            @NotNull String key, @NonLocalized @NotNull String defaultValue
    ) {
        return instance.htmlInternal(key, defaultValue);
    }

    /**
     * Returns a MessageFormatter from the base class rather than a finished String.
     */
    public static @NotNull MessageFormatter buildHtmlMessage(
            @NotNull String key, @NonLocalized @NotNull String defaultValue
    ) {
        return instance.buildHtmlInternal(key, defaultValue);
    }

    public static @NotNull @Nls String textMessage(
            @NotNull String key, @Localized @NotNull String defaultValue
    ) {
        return instance.textInternal(key, defaultValue);
    }

    /**
     * Returns a MessageTemplate from the base class rather than a finished String.
     */
    public static @NotNull MessageTemplate buildTextMessage(
            @NotNull String key, @Localized @NotNull String defaultValue
    ) {
        return instance.buildTextInternal(key, defaultValue);
    }

}
