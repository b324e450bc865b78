/*
 * Holds one private instance tied to the WidgetBean message bundle and exposes static methods that
 * each forward their arguments to the matching method of that instance. Every method takes a key,
 * and some also take inline default text. The @PropertyKey annotations tie each key to
 * BUNDLE_NAME, so tools can check the keys against that bundle. registerMessage has no body, so
 * calling it has no effect at runtime.
 */
package com.install4j.runtime.beans.widgets;

import com.welneria.internal.i18n.Localized;
import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class WidgetBeanMessages extends AbstractMessages {
    public static final String BUNDLE_NAME = "com.install4j.runtime.beans.widgets.messages.WidgetBean";

    /**
     * Created once when the class loads; all static methods delegate to this object, so they share
     * whatever state it holds.
     */
    private static final WidgetBeanMessages INSTANCE = new WidgetBeanMessages();

    /**
     * The constructor is private, so INSTANCE is the only object of this class.
     */
    private WidgetBeanMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    /**
     * Returns the shared instance typed as AbstractMessages, for callers that need the instance
     * rather than the static forwarders.
     */
    public static @NotNull AbstractMessages getInstance() {
        return INSTANCE;
    }

    public static void registerMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String text) {
        // intentionally empty
    }

    /**
     * Passes the key together with the inline text; the Ref variants below pass only the key and
     * params.
     */
    public static @Nls @NotNull String message(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String text, Object... params) {
        return INSTANCE.messageInternal(key, text, params);
    }

    public static @Nls @NotNull String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... params) {
        return INSTANCE.messageRefInternal(key, params);
    }

    /**
     * Takes no key at all; only the enum class and value are passed on.
     */
    public static @Nls @NotNull <E extends Enum<E>> String autoTranslateEnumMessageRef(@NotNull Class<E> enumClass, @NotNull E enumValue) {
        return INSTANCE.autoTranslateEnumMessageRefInternal(enumClass, enumValue);
    }

    public static @Nls @NotNull String boldHtmlMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String text, Object... params) {
        return INSTANCE.boldHtmlMessageInternal(key, text, params);
    }

    public static @Nls @NotNull String boldHtmlMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... params) {
        return INSTANCE.boldHtmlMessageRefInternal(key, params);
    }

    public static @Nls @NotNull String boldFormatMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String text, Object... params) {
        return INSTANCE.boldFormatMessageInternal(key, text, params);
    }

    public static @Nls @NotNull String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... params) {
        return INSTANCE.boldFormatMessageRefInternal(key, params);
    }

    public static @Nls @NonLocalized @NotNull String html(@NotNull String tag, @NonLocalized @NotNull String content) {
        return INSTANCE.htmlInternal(tag, content);
    }

    /**
     * Returns a formatter rather than a String; the bean infos here call format on it to fill
     * placeholders such as {0}.
     */
    public static @NotNull AbstractMessages.MessageFormatter buildHtml(@NotNull String tag, @NonLocalized @NotNull String content) {
        return INSTANCE.buildHtmlInternal(tag, content);
    }

    public static @Nls @NotNull String text(@NotNull String key, @Localized @NotNull String text) {
        return INSTANCE.textInternal(key, text);
    }

    public static @NotNull AbstractMessages.MessageTemplate buildText(@NotNull String key, @Localized @NotNull String text) {
        return INSTANCE.buildTextInternal(key, text);
    }
}
