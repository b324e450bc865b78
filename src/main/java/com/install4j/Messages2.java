/*
 * Localized message lookup bound to the resource bundle named by MESSAGE_BUNDLE. A single private
 * instance holds the AbstractMessages state, and every static method forwards to one of its
 * matching *Internal methods. Variants that take an English text pass both the key and that text,
 * the Ref variants pass only the key, and the html, bold and build variants forward the same way
 * to their own base methods. The @PropertyKey annotations let tooling check keys against the
 * bundle.
 */
package com.install4j;

import com.welneria.internal.i18n.Localized;
import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class Messages2 extends AbstractMessages {
    public static final String MESSAGE_BUNDLE = "com.install4j.messages.Install4J";

    @Override
    protected String getBundleName() {
        return MESSAGE_BUNDLE;
    }

    /**
     * Created during class initialization; the private constructor keeps it the only instance.
     */
    private static final Messages2 INSTANCE = new Messages2();

    private Messages2() {
    }

    @NotNull
    public static AbstractMessages getInstance() {
        return INSTANCE;
    }

    // only references a message key and its English text, does nothing at runtime
    public static void verifyMessage(@PropertyKey(resourceBundle = MESSAGE_BUNDLE) @NotNull String key, @Localized @NotNull String englishTranslation) {
    }

    @Nls
    @NotNull
    public static String message(@PropertyKey(resourceBundle = MESSAGE_BUNDLE) @NotNull String key, @Localized @NotNull String englishTranslation, Object... params) {
        // The params fill numbered placeholders such as {0,comment:...} in the texts that callers
        // supply.
        return INSTANCE.messageInternal(key, englishTranslation, params);
    }


    @Nls
    @NotNull
    public static String messageRef(@PropertyKey(resourceBundle = MESSAGE_BUNDLE) @NotNull String key, Object... params) {
        // Unlike message, this passes only the key and params, with no English text.
        return INSTANCE.messageRefInternal(key, params);
    }

    @Nls
    @NotNull
    public static <E extends Enum<E>> String autoTranslateEnumMessageRef(@NotNull Class<E> enumClass, @NotNull E e) {
        // Passes the enum class and constant instead of a key or text.
        return INSTANCE.autoTranslateEnumMessageRefInternal(enumClass, e);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessage(@PropertyKey(resourceBundle = MESSAGE_BUNDLE) @NotNull String key, @Localized @NotNull String englishTranslation, Object... params) {
        return INSTANCE.boldHtmlMessageInternal(key, englishTranslation, params);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessageRef(@PropertyKey(resourceBundle = MESSAGE_BUNDLE) @NotNull String key, Object... params) {
        return INSTANCE.boldHtmlMessageRefInternal(key, params);
    }

    @Nls
    @NotNull
    public static String boldFormatMessage(@PropertyKey(resourceBundle = MESSAGE_BUNDLE) @NotNull String key, @Localized @NotNull String englishTranslation, Object... params) {
        return INSTANCE.boldFormatMessageInternal(key, englishTranslation, params);
    }

    @Nls
    @NotNull
    public static String boldFormatMessageRef(@PropertyKey(resourceBundle = MESSAGE_BUNDLE) @NotNull String key, Object... params) {
        return INSTANCE.boldFormatMessageRefInternal(key, params);
    }

    @Nls @NonLocalized
    @NotNull
    public static String html(@NotNull String key, @NonLocalized @NotNull String text) {
        // Neither key nor text is checked against the bundle: the key has no @PropertyKey, and the
        // text is marked @NonLocalized.
        return INSTANCE.htmlInternal(key, text);
    }

    @NotNull
    public static MessageFormatter buildHtml(@NotNull String key, @NonLocalized @NotNull String text) {
        return INSTANCE.buildHtmlInternal(key, text);
    }

    @Nls
    @NotNull
    public static String text(@NotNull String key, @Localized @NotNull String text) {
        // The key is not tied to the bundle by @PropertyKey, but the text is marked @Localized.
        return INSTANCE.textInternal(key, text);
    }

    @NotNull
    public static MessageTemplate buildText(@NotNull String key, @Localized @NotNull String text) {
        return INSTANCE.buildTextInternal(key, text);
    }

}
