/*
 * Gives archive code static access to localized message text from one resource bundle. A single
 * private instance, created when the class loads, supplies the bundle name. Each static helper
 * forwards its key, fallback text and parameters to the matching inherited method of that
 * instance, which does the lookup and formatting. The variants differ in whether fallback text is
 * passed or only a key, and in whether the result is plain, bold HTML, bold formatted, or a
 * builder object for later formatting.
 */
package com.install4j.archive;

import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.i18n.Localized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class ArchiveMessages extends AbstractMessages {
    /**
     * The key annotations on the helper parameters point at this constant, so key checks follow
     * this bundle name.
     */
    public static final String BUNDLE_NAME = "com.install4j.archive.messages.Archive";

    private static final @NotNull ArchiveMessages INSTANCE = new ArchiveMessages();

    private ArchiveMessages() { /* prevents instantiation */ }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public static @NotNull AbstractMessages getInstance() {
        return INSTANCE;
    }

    /**
     * The body is empty: the key and text are accepted and dropped, and nothing is looked up or
     * returned.
     */
    public static void ignoredMessage(
            @PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
            @Localized @NotNull String nonEnglishMessage
    ) {/* ignored */}

    public static @Nls
    @NotNull String message(
            @PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
            @Localized @NotNull String original,
            Object... params
    ) {
        // Passes both key and fallback text, while the Ref variants below pass only the key.
        return INSTANCE.messageInternal(key, original, params);
    }

    public static @Nls
    @NotNull String messageRef(
            @PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
            Object... params
    ) {
        return INSTANCE.messageRefInternal(key, params);
    }

    public static <E extends Enum<E>> @Nls
    @NotNull String enumMessage(@NotNull Class<E> cls, @NotNull E e) {
        // Text for an enum constant comes from the instance's enum translation, keyed by the enum
        // class and the constant.
        return INSTANCE.autoTranslateEnumMessageRefInternal(cls, e);
    }

    public static @Nls
    @NotNull String boldHtmlMessage(
            @PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
            @Localized @NotNull String original,
            Object... params
    ) {
        return INSTANCE.boldHtmlMessageInternal(key, original, params);
    }

    public static @Nls
    @NotNull String boldHtmlMessageRef(
            @PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
            Object... params
    ) {
        return INSTANCE.boldHtmlMessageRefInternal(key, params);
    }

    public static @Nls
    @NotNull String boldFormatMessage(
            @PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
            @Localized @NotNull String original,
            Object... params
    ) {
        return INSTANCE.boldFormatMessageInternal(key, original, params);
    }

    public static @Nls
    @NotNull String boldFormatMessageRef(
            @PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
            Object... params
    ) {
        return INSTANCE.boldFormatMessageRefInternal(key, params);
    }

    /**
     * This helper and the three below take a key without the bundle annotation, unlike the helpers
     * above.
     */
    public static @Nls @NonLocalized @NotNull String html(
            @NotNull String key, @NonLocalized @NotNull String original) {
        return INSTANCE.htmlInternal(key, original);
    }

    public static @NotNull AbstractMessages.MessageFormatter buildHtml(
            @NotNull String key, @NonLocalized @NotNull String original) {
        return INSTANCE.buildHtmlInternal(key, original);
    }

    public static @Nls @NotNull String text(
            @NotNull String key, @Localized @NotNull String original) {
        return INSTANCE.textInternal(key, original);
    }

    public static @NotNull AbstractMessages.MessageTemplate buildText(
            @NotNull String key, @Localized @NotNull String original) {
        return INSTANCE.buildTextInternal(key, original);
    }
}
