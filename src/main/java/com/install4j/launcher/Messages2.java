/*
 * Gives static access to localized messages of the bundle named by BUNDLE_NAME through a single
 * private instance of AbstractMessages. Each static method forwards its arguments to the matching
 * inherited *Internal method of that instance, and getBundleName is how the inherited code learns
 * which bundle to read. Methods that take a default value pass it along with the key, while the
 * Ref variants pass only the key and parameters.
 */
package com.install4j.launcher;

import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.i18n.Localized;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class Messages2 extends AbstractMessages {
    public static final String BUNDLE_NAME = "com.install4j.base.messages.Base";

    /**
     * Created eagerly during class initialization; together with the private constructor, this
     * makes it the only instance.
     */
    private static final Messages2 INSTANCE = new Messages2();

    private Messages2() {}

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    @NotNull
    public static AbstractMessages getInstance() {
        return INSTANCE;
    }

    public static void verifyMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
                                     @Localized @NotNull String defaultValue) {

    }

    /**
     * Registers the English text of key, so that later lookups by key alone find it.
     */
    public static void define(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
                              @Localized @NotNull String defaultValue) {
        INSTANCE.textInternal(key, defaultValue);
    }

    @Nls
    @NotNull
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
                                 @Localized @NotNull String defaultValue,
                                 Object... params) {
        return INSTANCE.messageInternal(key, defaultValue, params);
    }

    @Nls
    @NotNull
    public static String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
                                    Object... params) {
        return INSTANCE.messageRefInternal(key, params);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
                                         @Localized @NotNull String defaultValue,
                                         Object... params) {
        return INSTANCE.boldHtmlMessageInternal(key, defaultValue, params);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
                                            Object... params) {
        return INSTANCE.boldHtmlMessageRefInternal(key, params);
    }

    @Nls
    @NotNull
    public static String boldFormatMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
                                           @Localized @NotNull String defaultValue,
                                           Object... params) {
        return INSTANCE.boldFormatMessageInternal(key, defaultValue, params);
    }

    @Nls
    @NotNull
    public static String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
                                              Object... params) {
        return INSTANCE.boldFormatMessageRefInternal(key, params);
    }

    @Nls
    @NonLocalized
    @NotNull
    public static String html(@NotNull String key, @NonLocalized @NotNull String defaultValue) {
        return INSTANCE.htmlInternal(key, defaultValue);
    }

    @NotNull
    public static AbstractMessages.MessageFormatter buildHtml(@NotNull String key, @NonLocalized @NotNull String defaultValue) {
        return INSTANCE.buildHtmlInternal(key, defaultValue);
    }

    @Nls
    @NotNull
    public static String text(@NotNull String key, @Localized @NotNull String defaultValue) {
        return INSTANCE.textInternal(key, defaultValue);
    }

    @NotNull
    public static AbstractMessages.MessageTemplate buildText(@NotNull String key, @Localized @NotNull String defaultValue) {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }
}
