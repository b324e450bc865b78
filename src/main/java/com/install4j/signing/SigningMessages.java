/*
 * Gives signing code static access to localized text from one resource bundle. Each static method
 * passes its arguments unchanged to the matching internal method of the single private INSTANCE,
 * and getBundleName tells the base class which bundle to read. Methods ending in Ref take only a
 * key, while their counterparts also take a default text. The PropertyKey annotations tie each key
 * argument to the bundle named by BUNDLE_NAME, so an IDE can check keys at call sites.
 */
package com.install4j.signing;

import com.welneria.internal.i18n.Localized;
import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Static facade over a single AbstractMessages instance bound to the signing bundle.
 */
public class SigningMessages extends AbstractMessages {
    public static final String BUNDLE_NAME = "com.install4j.signing.messages.Signing";

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private SigningMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    /**
     * Created during class initialization and shared by every static method.
     */
    private static final SigningMessages INSTANCE = new SigningMessages();

    @NotNull
    public static AbstractMessages getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing at run time; a call only exposes the annotated key and default text to IDE
     * inspection.
     */
    public static void checkMessageKey(@PropertyKey(resourceBundle = "com.install4j.signing.messages.Signing") @NotNull String key, @Localized @NotNull String defaultMessage) {
    }

    @Nls
    @NotNull
    public static String message(@PropertyKey(resourceBundle = "com.install4j.signing.messages.Signing") @NotNull String key, @Localized @NotNull String defaultMessage, Object... args) {
        return INSTANCE.messageInternal(key, defaultMessage, args);
    }

    @Nls
    @NotNull
    public static String messageRef(@PropertyKey(resourceBundle = "com.install4j.signing.messages.Signing") @NotNull String key, Object... args) {
        // The same lookup without a default text; for example, the not-found message in
        // resolveAlias passes only the key and describeIdentifier().
        return INSTANCE.messageRefInternal(key, args);
    }

    @Nls
    @NotNull
    public static <E extends Enum<E>> String enumMessage(@NotNull Class<E> clazz, @NotNull E enumValue) {
        return INSTANCE.autoTranslateEnumMessageRefInternal(clazz, enumValue);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessage(@PropertyKey(resourceBundle = "com.install4j.signing.messages.Signing") @NotNull String key, @Localized @NotNull String defaultMessage, Object... args) {
        return INSTANCE.boldHtmlMessageInternal(key, defaultMessage, args);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessageRef(@PropertyKey(resourceBundle = "com.install4j.signing.messages.Signing") @NotNull String key, Object... args) {
        return INSTANCE.boldHtmlMessageRefInternal(key, args);
    }

    @Nls
    @NotNull
    public static String boldFormatMessage(@PropertyKey(resourceBundle = "com.install4j.signing.messages.Signing") @NotNull String key, @Localized @NotNull String defaultMessage, Object... args) {
        return INSTANCE.boldFormatMessageInternal(key, defaultMessage, args);
    }

    @Nls
    @NotNull
    public static String boldFormatMessageRef(@PropertyKey(resourceBundle = "com.install4j.signing.messages.Signing") @NotNull String key, Object... args) {
        return INSTANCE.boldFormatMessageRefInternal(key, args);
    }

    @NotNull
    @Nls
    @NonLocalized
    public static String html(@NotNull String messageTemplate, @NonLocalized @NotNull String mustBeNonNlsArg) {
        return INSTANCE.htmlInternal(messageTemplate, mustBeNonNlsArg);
    }

    @NotNull
    public static AbstractMessages.MessageFormatter buildHtml(@NotNull String messageTemplate, @NonLocalized @NotNull String mustBeNonNlsArg) {
        return INSTANCE.buildHtmlInternal(messageTemplate, mustBeNonNlsArg);
    }

    @NotNull
    @Nls
    public static String text(@NotNull String messageTemplate, @Localized @NotNull String defaultMessage) {
        return INSTANCE.textInternal(messageTemplate, defaultMessage);
    }

    @NotNull
    public static AbstractMessages.MessageTemplate buildText(@NotNull String messageTemplate, @Localized @NotNull String defaultMessage) {
        return INSTANCE.buildTextInternal(messageTemplate, defaultMessage);
    }

}
