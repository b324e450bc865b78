/*
 * Provides one shared message source bound to the PDF bean resource bundle, plus static helpers
 * that forward each lookup to that instance's inherited internal methods. Callers pass a key with
 * default text or, for the Ref variants, the key alone. The instance resolves keys against
 * BUNDLE_NAME, which getBundleName returns. The instance is created when the class loads, so every
 * helper can be called without setup.
 */
package com.install4j.extensions.pdf;

import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.i18n.Localized;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class PdfBeanMessages extends AbstractMessages {

    public static final String BUNDLE_NAME = "com.install4j.extensions.pdf.messages.PdfBean";

    /**
     * Created eagerly and never replaced. The private constructor makes this the only instance the
     * static helpers use.
     */
    private static final PdfBeanMessages instance = new PdfBeanMessages();

    private PdfBeanMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    /**
     * Returned as the base type, for code that works with any AbstractMessages rather than these
     * static helpers.
     */
    @NotNull
    public static AbstractMessages getInstance() {
        return instance;
    }

    /**
     * The body is empty, so a call only evaluates its arguments and has no effect at runtime.
     */
    public static void registerMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultText) {
    }

    @Nls
    @NotNull
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultText, Object... args) {
        // The default text and the format arguments pass through unchanged. Resolution and
        // formatting happen in the inherited messageInternal.
        return instance.messageInternal(key, defaultText, args);
    }

    @Nls
    @NotNull
    public static String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... references) {
        // No default text is passed here, so the result depends only on what the bundle holds for
        // the key.
        return instance.messageRefInternal(key, references);
    }

    @Nls
    @NotNull
    public static <E extends Enum<E>> String autoTranslateEnumMessageRef(@NotNull Class<E> enumClass, @NotNull E enumValue) {
        return instance.autoTranslateEnumMessageRefInternal(enumClass, enumValue);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultText, Object... args) {
        return instance.boldHtmlMessageInternal(key, defaultText, args);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... references) {
        return instance.boldHtmlMessageRefInternal(key, references);
    }

    @Nls
    @NotNull
    public static String boldFormatMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultText, Object... args) {
        return instance.boldFormatMessageInternal(key, defaultText, args);
    }

    @Nls
    @NotNull
    public static String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... references) {
        return instance.boldFormatMessageRefInternal(key, references);
    }

    @Nls
    @NonLocalized
    @NotNull
    public static String html(@NotNull String key, @NonLocalized @NotNull String escapedDefaultText) {
        // The default text must already be HTML-escaped, as the parameter name and the
        // @NonLocalized marking show.
        return instance.htmlInternal(key, escapedDefaultText);
    }

    @NotNull
    public static AbstractMessages.MessageFormatter buildHtml(@NotNull String key, @NonLocalized @NotNull String escapedDefaultText) {
        return instance.buildHtmlInternal(key, escapedDefaultText);
    }

    @Nls
    @NotNull
    public static String text(@NotNull String key, @Localized @NotNull String defaultText) {
        return instance.textInternal(key, defaultText);
    }

    @NotNull
    public static AbstractMessages.MessageTemplate buildText(@NotNull String key, @Localized @NotNull String defaultText) {
        return instance.buildTextInternal(key, defaultText);
    }
}
