package com.install4j.runtime.installer.frontend;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of installer applications, from the bundle of the current installer language.
 */
public class Messages {

    private static volatile ResourceBundle messages;

    private Messages() {
    }

    /**
     * Sets the bundle that the messages are read from.
     */
    public static void setMessages(ResourceBundle messages) {
        Messages.messages = messages;
    }

    public static ResourceBundle getMessages() {
        return messages;
    }

    /**
     * @throws MissingResourceException if no bundle is set or it has no such key
     */
    public static String getString(String key) throws MissingResourceException {
        ResourceBundle bundle = messages;
        if (bundle == null) {
            throw new MissingResourceException("No installer messages are set", Messages.class.getName(), key);
        }
        return bundle.getString(key);
    }

    /**
     * Formats a message with {@link MessageFormat} in the default format locale.
     */
    public static String format(String pattern, Object... arguments) {
        return new MessageFormat(pattern, Locale.getDefault(Locale.Category.FORMAT)).format(arguments);
    }

    /**
     * Returns the key without a leading dot, for example "AddToDock" for ".AddToDock".
     */
    public static String keyWithoutLeadingDot(String key) {
        return key.startsWith(".") ? key.substring(1) : key;
    }
}
