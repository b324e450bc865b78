/*
 * Message lookup for the group bean infos, backed by the resource bundle named in BUNDLE_NAME. A
 * private constructor and one static instance turn each static method into a thin delegate to the
 * matching internal method inherited from AbstractMessages, so callers never create or hold an
 * instance. Methods with a default value pass that text along with the key, while the Ref variants
 * pass only the key.
 */
package com.install4j.runtime.beans.groups;

import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.i18n.Localized;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class GroupBeanMessages extends AbstractMessages {
    public static final String BUNDLE_NAME = "com.install4j.runtime.beans.groups.messages.GroupBean";

    /**
     * Created eagerly when the class loads; every static method delegates to it.
     */
    private static final GroupBeanMessages INSTANCE = new GroupBeanMessages();

    private GroupBeanMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    /**
     * Returned as AbstractMessages, so callers see only the inherited API.
     */
    @NotNull
    public static AbstractMessages getInstance() {
        return INSTANCE;
    }

    public static void registerMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue) {
    }

    @Nls
    @NotNull
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue, Object... params) {
        return INSTANCE.messageInternal(key, defaultValue, params);
    }

    @Nls
    @NotNull
    public static String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... params) {
        return INSTANCE.messageRefInternal(key, params);
    }

    @Nls
    @NotNull
    public static <E extends Enum<E>> String autoTranslateEnumMessageRef(@NotNull Class<E> enumClass, @NotNull E instance) {
        return INSTANCE.autoTranslateEnumMessageRefInternal(enumClass, instance);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue, Object... params) {
        return INSTANCE.boldHtmlMessageInternal(key, defaultValue, params);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... params) {
        return INSTANCE.boldHtmlMessageRefInternal(key, params);
    }

    @Nls
    @NotNull
    public static String boldFormatMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String defaultValue, Object... params) {
        return INSTANCE.boldFormatMessageInternal(key, defaultValue, params);
    }

    @Nls
    @NotNull
    public static String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... params) {
        return INSTANCE.boldFormatMessageRefInternal(key, params);
    }

    @Nls
    @NotNull
    @NonLocalized
    public static String html(@NotNull String key, @NotNull @NonLocalized String defaultValue) {
        return INSTANCE.htmlInternal(key, defaultValue);
    }

    @NotNull
    public static AbstractMessages.MessageFormatter buildHtml(@NotNull String key, @NotNull @NonLocalized String defaultValue) {
        return INSTANCE.buildHtmlInternal(key, defaultValue);
    }

    @Nls
    @NotNull
    public static String text(@NotNull String key, @NotNull @Localized String defaultValue) {
        return INSTANCE.textInternal(key, defaultValue);
    }

    /**
     * Returns a template rather than a string; callers fill its placeholders with format, as the
     * loop dialog question does.
     */
    @NotNull
    public static AbstractMessages.MessageTemplate buildText(@NotNull String key, @NotNull @Localized String defaultValue) {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }

}
