/*
 * Static facade over one AbstractMessages instance that is bound to the YAML bundle name. Each
 * static method forwards its arguments to the matching Internal method of that instance, so the
 * bean info classes can fetch localized strings, HTML and formatters without holding an instance.
 * getBundleName is the hook that tells the base class which resource bundle to read.
 */
package com.install4j.extensions.yaml;

import com.welneria.internal.i18n.Localized;
import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class YamlBeanMessages extends AbstractMessages {

    public final static String BUNDLE_NAME = "com.install4j.extensions.yaml.messages.YamlBean";

    /**
     * The instance is created once when the class is initialized, and the private constructor
     * prevents any other instance from being made.
     */
    private static final YamlBeanMessages instance = new YamlBeanMessages();

    private YamlBeanMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    @NotNull
    public static AbstractMessages getInstance() {
        return instance;
    }

    public static void registerMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String message) {
    }

    @Nls
    @NotNull
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultMessage, Object...  parameters) {
        return instance.messageInternal(key, defaultMessage, parameters);
    }

    @Nls
    @NotNull
    public static String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object...  parameters) {
        return instance.messageRefInternal(key, parameters);
    }

    @Nls
    @NotNull
    public static <E extends Enum<E>> String autoTranslateEnumMessageRef(@NotNull Class<E> enumClass, @NotNull E enumValue)  {
        return instance.autoTranslateEnumMessageRefInternal(enumClass, enumValue);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultMessage, Object...  parameters) {
        return instance.boldHtmlMessageInternal(key, defaultMessage, parameters);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object...  parameters) {
        return instance.boldHtmlMessageRefInternal(key, parameters);
    }

    @Nls
    @NotNull
    public static String boldFormatMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultMessage, Object...  parameters) {
        return instance.boldFormatMessageInternal(key, defaultMessage, parameters);
    }

    @Nls
    @NotNull
    public static String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object...  parameters) {
        return instance.boldFormatMessageRefInternal(key, parameters);
    }

    @Nls
    @NonLocalized
    @NotNull
    public static String html(@NotNull String key, @NonLocalized @NotNull String defaultBody) {
        return instance.htmlInternal(key, defaultBody);
    }

    @NotNull
    public static AbstractMessages.MessageFormatter buildHtml(@NotNull String key, @NonLocalized @NotNull String defaultBody) {
        return instance.buildHtmlInternal(key, defaultBody);
    }

    @Nls
    @NotNull
    public static String text(@NotNull String key, @Localized @NotNull String defaultBody) {
        return instance.textInternal(key, defaultBody);
    }

    @NotNull
    public static AbstractMessages.MessageTemplate buildText(@NotNull String key, @Localized @NotNull String defaultBody) {
        return instance.buildTextInternal(key, defaultBody);
    }

}
