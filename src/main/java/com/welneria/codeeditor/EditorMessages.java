/*
 * Provides editor text from one resource bundle through static helpers that each forward to a
 * single private instance. The instance's only own contribution is the bundle name returned by
 * getBundleName. Lookup and formatting come from the inherited AbstractMessages methods. Each
 * helper maps to one inherited Internal method. The variants differ in whether a default value is
 * passed with the key, whether format parameters are accepted, and whether a finished string or a
 * builder object comes back.
 */
package com.welneria.codeeditor;

import com.welneria.internal.i18n.Localized;
import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class EditorMessages extends AbstractMessages
{
    public static final String BUNDLE_NAME = "com.welneria.codeeditor.messages.Editor";

    /**
     * Created eagerly when the class loads. The private constructor keeps it the only instance,
     * and every static helper forwards to it.
     */
    private static final EditorMessages INSTANCE = new EditorMessages();

    private EditorMessages()
    {
    }

    /**
     * The one hook this subclass fills in: it supplies the bundle name to the inherited message
     * methods.
     */
    @Override
    protected String getBundleName()
    {
        return BUNDLE_NAME;
    }

    /**
     * Returns the shared instance typed as the base class rather than as EditorMessages.
     */
    @NotNull
    public static AbstractMessages getInstance()
    {
        return INSTANCE;
    }

    public static void checkMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
        @Localized @NotNull String bundleValue)
    {
    }

    /**
     * Passes the key, its default value and the format parameters unchanged to the inherited
     * messageInternal.
     */
    @Nls
    @NotNull
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
        @Localized @NotNull String defaultValue,
        Object... params)
    {
        return INSTANCE.messageInternal(key, defaultValue, params);
    }

    /**
     * Ref form: no default value is given, so the text depends on the key alone.
     */
    @Nls
    @NotNull
    public static String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
        Object... params)
    {
        return INSTANCE.messageRefInternal(key, params);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
        @Localized @NotNull String defaultValue,
        Object... params)
    {
        return INSTANCE.boldHtmlMessageInternal(key, defaultValue, params);
    }

    @Nls
    @NotNull
    public static String boldHtmlMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
        Object... params)
    {
        return INSTANCE.boldHtmlMessageRefInternal(key, params);
    }

    @Nls
    @NotNull
    public static String boldFormatMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
        @Localized @NotNull String defaultValue,
        Object... params)
    {
        return INSTANCE.boldFormatMessageInternal(key, defaultValue, params);
    }

    @Nls
    @NotNull
    public static String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key,
        Object... params)
    {
        return INSTANCE.boldFormatMessageRefInternal(key, params);
    }

    /**
     * Takes no format parameters, and its default value is marked NonLocalized rather than
     * Localized.
     */
    @Nls
    @NonLocalized
    @NotNull
    public static String html(@NotNull String key,
        @NonLocalized @NotNull String defaultValue)
    {
        return INSTANCE.htmlInternal(key, defaultValue);
    }

    /**
     * Returns an AbstractMessages.MessageFormatter instead of a finished string.
     */
    @NotNull
    public static AbstractMessages.MessageFormatter buildHtml(@NotNull String key, @NonLocalized @NotNull String defaultValue)
    {
        return INSTANCE.buildHtmlInternal(key, defaultValue);
    }

    @Nls
    @NotNull
    public static String text(@NotNull String key,
        @Localized @NotNull String defaultValue)
    {
        return INSTANCE.textInternal(key, defaultValue);
    }

    /**
     * Text counterpart of buildHtml, returning an AbstractMessages.MessageTemplate.
     */
    @NotNull
    public static AbstractMessages.MessageTemplate buildText(@NotNull String key, @Localized @NotNull String defaultValue)
    {
        return INSTANCE.buildTextInternal(key, defaultValue);
    }
}
