package com.install4j.msix;

import com.welneria.internal.i18n.Localized;
import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Static entry point to the Msix message bundle. Every method delegates to one shared instance.
 */
public class MsixMessages extends AbstractMessages {
    public static final String BUNDLE_NAME = "com.install4j.msix.messages.Msix";

    private static final MsixMessages INSTANCE = new MsixMessages();

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private MsixMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    /**
     * Returns a messages instance representing the {@code com.install4j.msix.messages.Msix} message bundle.
     *
     * @return a messages instance representing the {@code com.install4j.msix.messages.Msix} message bundle
     */
    @NotNull
    public static AbstractMessages getInstance() {
        return INSTANCE;
    }

    /**
     * Has no effect at runtime.
     *
     * @param key a key in the .properties file
     * @param defaultText the default text of the message
     */
    public static void checkKey(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultText) {
    }

    /**
     * Returns a translated and formatted message.
     *
     * @param key a key in the .properties file
     * @param defaultText the default text of the message
     * @param arguments an optional array of formatting arguments
     * @return a translated and formatted message
     */
    @Nls
    @NotNull
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultText, Object... arguments) {
        // Passes the default text with the key. The Ref variants below pass the key alone.
        return INSTANCE.messageInternal(key, defaultText, arguments);
    }

    /**
     * Returns a translated and formatted message.
     *
     * @param key a key in the .properties file
     * @param arguments an optional array of formatting arguments
     * @return a translated and formatted message
     */
    @Nls
    @NotNull
    public static String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... arguments) {
        return INSTANCE.messageRefInternal(key, arguments);
    }

    /**
     * Takes no key or default text; the base class derives the lookup from the enum type and
     * constant.
     */
    @Nls
    @NotNull
    public static <E extends Enum<E>> String enumMessage(@NotNull Class<E> enumType, @NotNull E enumValue) {
        return INSTANCE.autoTranslateEnumMessageRefInternal(enumType, enumValue);
    }

    /**
     * Returns a translated and HTML formatted message.
     *
     * @param key a key in the .properties file
     * @param defaultText the default text of the message
     * @param arguments an optional array of formatting arguments
     * @return a translated and HTML formatted message
     */
    @Nls
    @NotNull
    public static String boldHtmlMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultText, Object... arguments) {
        return INSTANCE.boldHtmlMessageInternal(key, defaultText, arguments);
    }

    /**
     * Returns a translated and HTML formatted message.
     *
     * @param key a key in the .properties file
     * @param arguments an optional array of formatting arguments
     * @return a translated and HTML formatted message
     */
    @Nls
    @NotNull
    public static String boldHtmlMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... arguments) {
        return INSTANCE.boldHtmlMessageRefInternal(key, arguments);
    }

    /**
     * Returns a translated and formatted text.
     *
     * @param key a key in the .properties file
     * @param defaultText the default text of the message
     * @param arguments an optional array of formatting arguments
     * @return a translated and formatted text
     */
    @Nls
    @NotNull
    public static String boldFormatMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultText, Object... arguments) {
        return INSTANCE.boldFormatMessageInternal(key, defaultText, arguments);
    }

    /**
     * Returns a translated and formatted text.
     *
     * @param key a key in the .properties file
     * @param arguments an optional array of formatting arguments
     * @return a translated and formatted text
     */
    @Nls
    @NotNull
    public static String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... arguments) {
        return INSTANCE.boldFormatMessageRefInternal(key, arguments);
    }

    /**
     * Returns a translated and formatted HTML message.
     *
     * @param key a key in the .properties file
     * @param string a html string
     * @return a translated and formatted HTML message
     */
    @Nls
    @NonLocalized
    @NotNull
    public static String html(@NotNull String key, @NonLocalized @NotNull String string) {
        return INSTANCE.htmlInternal(key, string);
    }

    /**
     * Returns a {@link AbstractMessages.MessageFormatter} for a HTML message
     * @param key a key in the .properties file
     * @param string a html string
     */
    @NotNull
    public static AbstractMessages.MessageFormatter buildHtml(@NotNull String key, @NonLocalized @NotNull String string) {
        return INSTANCE.buildHtmlInternal(key, string);
    }

    /**
     * Returns a translated and formatted text.
     *
     * @param key a key in the .properties file
     * @param string a text
     * @return a translated and formatted text
     */
    @Nls
    @NotNull
    public static String text(@NotNull String key, @Localized @NotNull String string) {
        return INSTANCE.textInternal(key, string);
    }

    /**
     * Returns a {@link AbstractMessages.MessageTemplate} for a plain message
     * @param key a key in the .properties file
     * @param defaultText the default text of the message
     */
    @NotNull
    public static AbstractMessages.MessageTemplate buildText(@NotNull String key, @Localized @NotNull String defaultText) {
        return INSTANCE.buildTextInternal(key, defaultText);
    }
}
