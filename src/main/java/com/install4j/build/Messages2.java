/*
 * Gives static access to localized messages from the bundle named by BUNDLE_NAME through one
 * private instance. Each static method forwards its arguments to the matching internal method of
 * AbstractMessages on that instance. Methods that take defaultText pair a key with its text. The
 * Ref variants take only the key, reusing a key whose text another call site supplies, as
 * BuildThread does with build.status.failed.
 */
package com.install4j.build;

import com.welneria.internal.i18n.Localized;
import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class Messages2 extends AbstractMessages {
    public static final String BUNDLE_NAME = "com.install4j.gui.messages.Gui";

    /**
     * Created eagerly when the class loads. The private constructor below keeps this the only
     * instance.
     */
    private static final Messages2 INSTANCE = new Messages2();

    private Messages2() {
    }

    /**
     * Gives the base class the bundle to read. This must stay equal to the resourceBundle that the
     * PropertyKey annotations name, since both use BUNDLE_NAME.
     */
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    @NotNull
    public static AbstractMessages getInstance() {
        return INSTANCE;
    }

    public static void checkMessage(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, @NotNull @Localized String defaultText) {
    }

    @NotNull
    @Nls
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, @NotNull @Localized String defaultText, Object ... parameters) {
        // Extra parameters fill the numbered placeholders such as {0,comment:...} in the order
        // given; AboutDialog, for example, passes four values for {0} to {3}.
        return INSTANCE.messageInternal(key, defaultText, parameters);
    }

    @NotNull
    @Nls
    public static String messageRef(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object ... parameters) {
        return INSTANCE.messageRefInternal(key, parameters);
    }

    @Nls
    @NotNull
    public static <E extends Enum<E>> String enumMessage(@NotNull Class<E> enumClass, @NotNull E enumValue) {
        // Translates an enum constant through the base class, without a key or default text from
        // the caller.
        return INSTANCE.autoTranslateEnumMessageRefInternal(enumClass, enumValue);
    }

    @NotNull
    @Nls
    public static String boldHtmlMessage(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, @NotNull @Localized String defaultText, Object ... parameters) {
        return INSTANCE.boldHtmlMessageInternal(key, defaultText, parameters);
    }

    @NotNull
    @Nls
    public static String boldHtmlMessageRef(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object ... parameters) {
        return INSTANCE.boldHtmlMessageRefInternal(key, parameters);
    }

    @NotNull
    @Nls
    public static String boldFormatMessage(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, @NotNull @Localized String defaultText, Object ... parameters) {
        return INSTANCE.boldFormatMessageInternal(key, defaultText, parameters);
    }

    @NotNull
    @Nls
    public static String boldFormatMessageRef(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object ... parameters) {
        return INSTANCE.boldFormatMessageRefInternal(key, parameters);
    }

    @NotNull
    @Nls
    @NonLocalized
    public static String html(@NotNull String key, @NotNull @NonLocalized String defaultText) {
        return INSTANCE.htmlInternal(key, defaultText);
    }

    @NotNull
    public static MessageFormatter buildHtml(@NotNull String key, @NotNull @NonLocalized String defaultText) {
        // Returns a formatter instead of a finished string, so the caller fills in parameters
        // later with format, as TextLinePanel does for its position help text.
        return INSTANCE.buildHtmlInternal(key, defaultText);
    }

    @NotNull
    @Nls
    public static String text(@NotNull String key, @NotNull @Localized String defaultText) {
        return INSTANCE.textInternal(key, defaultText);
    }

    @NotNull
    public static MessageTemplate buildText(@NotNull String key, @NotNull @Localized String defaultText) {
        return INSTANCE.buildTextInternal(key, defaultText);
    }
}
