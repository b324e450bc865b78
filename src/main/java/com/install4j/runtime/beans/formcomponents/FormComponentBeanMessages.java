/*
 * Static access to the form-component messages, backed by the one bundle named in BUNDLE_NAME. The
 * message methods forward to the matching Internal method of the single private INSTANCE, and
 * getBundleName tells the AbstractMessages superclass which bundle to read. Methods with a value
 * argument pass a default text with the key. The Ref variants take the key alone, the bold ones
 * request bold HTML or bold format output, and buildHtml and buildText return an object the caller
 * completes with format.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.i18n.Localized;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

@SuppressWarnings("WeakerAccess")
public class FormComponentBeanMessages extends AbstractMessages {
    public static final String BUNDLE_NAME = "com.install4j.runtime.beans.formcomponents.messages.FormComponentBean";
    /**
     * Created eagerly at class load. The private constructor keeps it the only instance, and
     * getInstance hands it out.
     */
    private static final FormComponentBeanMessages INSTANCE = new FormComponentBeanMessages();

    private FormComponentBeanMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    @NotNull
    public static AbstractMessages getInstance() {
        return INSTANCE;
    }

    /**
     * The body is empty, so a call has no run-time effect; only its annotated arguments carry
     * information.
     */
    @SuppressWarnings("unused")
    public static void registerMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String ref, @NotNull @Localized String value) {
    }

    @Nls @NotNull
    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String ref, @NotNull @Localized String value, Object... params) {
        return INSTANCE.messageInternal(ref, value, params);
    }

    @Nls @NotNull
    public static String messageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String ref, Object... params) {
        return INSTANCE.messageRefInternal(ref, params);
    }

    /**
     * Takes an enum class and constant instead of a key. FontDescriptorBeanInfo passes it as a
     * method reference when mapping the FontType and FontStyle enums.
     */
    @Nls @NotNull
    public static <E extends Enum<E>> String autoTranslateEnumMessageRef(@NotNull Class<E> enumClass, @NotNull E enumConstant) {
        return INSTANCE.autoTranslateEnumMessageRefInternal(enumClass, enumConstant);
    }

    @Nls @NotNull
    public static String boldHtmlMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String ref, @NotNull @Localized String value, Object... params) {
        return INSTANCE.boldHtmlMessageInternal(ref, value, params);
    }

    @Nls @NotNull
    public static String boldHtmlMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String ref, Object... params) {
        return INSTANCE.boldHtmlMessageRefInternal(ref, params);
    }

    @Nls @NotNull
    public static String boldFormatMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String ref, @NotNull @Localized String value, Object... params) {
        return INSTANCE.boldFormatMessageInternal(ref, value, params);
    }

    @Nls @NotNull
    public static String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String ref, Object... params) {
        return INSTANCE.boldFormatMessageRefInternal(ref, params);
    }

    @NonLocalized @Nls @NotNull
    public static String html(@NotNull String ref, @NotNull @NonLocalized String value) {
        return INSTANCE.htmlInternal(ref, value);
    }

    /**
     * Returns a formatter rather than a string. For example, FormComponentUtil builds "The font
     * style of the {0}." and calls format with the component name to fill {0}.
     */
    @NotNull
    public static AbstractMessages.MessageFormatter buildHtml(@NotNull String ref, @NotNull @NonLocalized String value) {
        return INSTANCE.buildHtmlInternal(ref, value);
    }

    @Nls @NotNull
    public static String text(@NotNull String ref, @NotNull @Localized String value) {
        return INSTANCE.textInternal(ref, value);
    }

    /**
     * The plain-text counterpart of buildHtml; FormComponentUtil formats the dialog question with
     * it.
     */
    @NotNull
    public static AbstractMessages.MessageTemplate buildText(@NotNull String ref, @NotNull @Localized String value) {
        return INSTANCE.buildTextInternal(ref, value);
    }
}
