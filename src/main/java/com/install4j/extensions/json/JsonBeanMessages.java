/*
 * Gives the JSON action bean infos static access to localized messages from the "JsonBean"
 * resource bundle. One private instance is created when the class loads. Each public static method
 * forwards its arguments to a matching *Internal method inherited from AbstractMessages, and the
 * only method overridden here, getBundleName, tells that base class which bundle to read.
 */
package com.install4j.extensions.json;

import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.i18n.Localized;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class JsonBeanMessages extends AbstractMessages {
    /**
     * The name of the resource bundle where these messages are stored
     */
    public static final String BUNDLE_NAME = "com.install4j.extensions.json.messages.JsonBean";

    /**
     * Eager singleton, created once at class initialization; the private constructor keeps other
     * code from creating another.
     */
    private static final JsonBeanMessages instance = new JsonBeanMessages();

    private JsonBeanMessages() {
    }

    public static void registerMessage(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String messageId, @NotNull @Localized String englishText) {
    }

    /**
     * Returns the constant bundle name, so all lookups made through the instance use the
     * "JsonBean" bundle.
     */
    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    @NotNull
    public static AbstractMessages getInstance() {
        return instance;
    }

    @NotNull
    @Nls
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String messageId, @NotNull @Localized String englishText, Object... args) {
        return instance.messageInternal(messageId, englishText, args);
    }

    /**
     * The *Ref variants take only a key and arguments, with no English text beside them.
     */
    @NotNull
    @Nls
    public static String messageRef(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String messageId, Object... args) {
        return instance.messageRefInternal(messageId, args);
    }

    @NotNull
    @Nls
    public static <E extends Enum<E>> String autoTranslateEnumMessageRef(@NotNull Class<E> enumClazz, @NotNull E enumConstant) {
        return instance.autoTranslateEnumMessageRefInternal(enumClazz, enumConstant);
    }

    @NotNull
    @Nls
    public static String boldHtmlMessage(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String messageId, @NotNull @Localized String englishText, Object... args) {
        return instance.boldHtmlMessageInternal(messageId, englishText, args);
    }

    @NotNull
    @Nls
    public static String boldHtmlMessageRef(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String messageId, Object... args) {
        return instance.boldHtmlMessageRefInternal(messageId, args);
    }

    @NotNull
    @Nls
    public static String boldFormatMessage(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String messageId, @NotNull @Localized String englishText, Object... args) {
        return instance.boldFormatMessageInternal(messageId, englishText, args);
    }

    @NotNull
    @Nls
    public static String boldFormatMessageRef(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String messageId, Object... args) {
        return instance.boldFormatMessageRefInternal(messageId, args);
    }

    @NotNull
    @Nls
    @NonLocalized
    public static String html(@NotNull String messageId, @NotNull @NonLocalized String englishText) {
        return instance.htmlInternal(messageId, englishText);
    }

    @NotNull
    public static MessageFormatter buildHtml(@NotNull String messageId, @NotNull @NonLocalized String englishText) {
        return instance.buildHtmlInternal(messageId, englishText);
    }

    @NotNull
    @Nls
    public static String text(@NotNull String messageId, @NotNull @Localized String englishText) {
        return instance.textInternal(messageId, englishText);
    }

    @NotNull
    public static MessageTemplate buildText(@NotNull String messageId, @NotNull @Localized String englishText) {
        return instance.buildTextInternal(messageId, englishText);
    }

}
