package com.welneria.internal.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import com.welneria.internal.annotations.NonLocalized;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the message accessors. A subclass names its resource bundle; a key is looked up there
 * first, and the English text passed by the caller is used where the bundle or the key is missing.
 * English texts seen for a key are remembered, so a later reference to the key by name alone
 * ({@code messageRef}) finds the same text.
 * <p>
 * Texts use {@link MessageFormat} syntax. A placeholder may carry a note for translators,
 * {@code {0,comment:what the argument is}}; the note is dropped before formatting.
 */
public abstract class AbstractMessages {
    private static final Pattern COMMENT_PLACEHOLDER = Pattern.compile("\\{(\\d+)\\s*,\\s*comment\\s*:[^{}]*}");
    private static final Map<String, String> ALL_DEFAULTS = new ConcurrentHashMap<>();

    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private volatile ResourceBundle bundle;
    private volatile boolean bundleLoaded;

    protected AbstractMessages() {
    }

    /**
     * The base name of the resource bundle that holds the translations.
     */
    protected abstract String getBundleName();

    @NotNull
    protected String messageInternal(@NotNull String key, @NotNull String englishText, Object... args) {
        return format(resolve(key, englishText), args);
    }

    @NotNull
    protected String messageRefInternal(@NotNull String key, Object... args) {
        return format(resolveRef(key), args);
    }

    @NotNull
    protected <E extends Enum<E>> String autoTranslateEnumMessageRefInternal(@NotNull Class<E> enumClass, @NotNull E constant) {
        String key = enumClass.getSimpleName() + "." + constant.name();
        String text = lookup(key);
        if (text != null) {
            return text;
        }
        String shown = constant.toString();
        return shown.equals(constant.name()) ? humanizeConstant(constant.name()) : shown;
    }

    @NotNull
    protected String boldHtmlMessageInternal(@NotNull String key, @NotNull String englishText, Object... args) {
        return boldHtml(resolve(key, englishText), args);
    }

    @NotNull
    protected String boldHtmlMessageRefInternal(@NotNull String key, Object... args) {
        return boldHtml(resolveRef(key), args);
    }

    @NotNull
    protected String boldFormatMessageInternal(@NotNull String key, @NotNull String englishText, Object... args) {
        return boldStyled(resolve(key, englishText), args);
    }

    @NotNull
    protected String boldFormatMessageRefInternal(@NotNull String key, Object... args) {
        return boldStyled(resolveRef(key), args);
    }

    @NotNull
    protected String htmlInternal(@NotNull String key, @NotNull @NonLocalized String escapedText) {
        return resolve(key, escapedText);
    }

    @NotNull
    protected MessageFormatter buildHtmlInternal(@NotNull String key, @NotNull @NonLocalized String escapedText) {
        return new MessageFormatter(resolve(key, escapedText));
    }

    @NotNull
    protected String textInternal(@NotNull String key, @NotNull String englishText) {
        return resolve(key, englishText);
    }

    @NotNull
    protected MessageTemplate buildTextInternal(@NotNull String key, @NotNull String englishText) {
        return new MessageTemplate(resolve(key, englishText));
    }

    /**
     * Fills the placeholders of pattern. Without arguments the text is returned as it is (quotes
     * and braces untouched), as the callers write plain texts without MessageFormat quoting.
     */
    @NotNull
    public static String format(@NotNull String pattern, Object... args) {
        if (args == null || args.length == 0) {
            return stripComments(pattern);
        }
        return formatPattern(pattern, args);
    }

    @NotNull
    static String formatPattern(@NotNull String pattern, Object... args) {
        String cleaned = stripComments(pattern);
        try {
            return new MessageFormat(cleaned, Locale.getDefault()).format(args == null ? new Object[0] : args);
        } catch (IllegalArgumentException e) {
            return cleaned;
        }
    }

    @NotNull
    static String stripComments(@NotNull String pattern) {
        if (pattern.indexOf('{') < 0) {
            return pattern;
        }
        return COMMENT_PLACEHOLDER.matcher(pattern).replaceAll("{$1}");
    }

    @NotNull
    private String resolve(@NotNull String key, @NotNull String englishText) {
        defaults.putIfAbsent(key, englishText);
        ALL_DEFAULTS.putIfAbsent(key, englishText);
        String text = lookup(key);
        return text != null ? text : englishText;
    }

    @NotNull
    private String resolveRef(@NotNull String key) {
        String text = lookup(key);
        if (text == null) {
            text = defaults.get(key);
        }
        if (text == null) {
            text = ALL_DEFAULTS.get(key);
        }
        return text != null ? text : humanizeKey(key);
    }

    @Nullable
    private String lookup(@NotNull String key) {
        ResourceBundle b = getBundle();
        if (b == null) {
            return null;
        }
        try {
            return b.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    @Nullable
    private ResourceBundle getBundle() {
        if (!bundleLoaded) {
            synchronized (this) {
                if (!bundleLoaded) {
                    try {
                        ClassLoader loader = getClass().getClassLoader();
                        bundle = ResourceBundle.getBundle(getBundleName(), Locale.getDefault(),
                                loader != null ? loader : ClassLoader.getSystemClassLoader());
                    } catch (MissingResourceException e) {
                        bundle = null;
                    }
                    bundleLoaded = true;
                }
            }
        }
        return bundle;
    }

    @NotNull
    private static String boldHtml(@NotNull String pattern, Object... args) {
        Object[] wrapped = new Object[args == null ? 0 : args.length];
        for (int i = 0; i < wrapped.length; i++) {
            wrapped[i] = "<b>" + escapeHtml(String.valueOf(args[i])) + "</b>";
        }
        return "<html>" + format(pattern, wrapped) + "</html>";
    }

    /**
     * Styled-label markup: each argument becomes a bold run {@code {text:b}}.
     */
    @NotNull
    private static String boldStyled(@NotNull String pattern, Object... args) {
        Object[] wrapped = new Object[args == null ? 0 : args.length];
        for (int i = 0; i < wrapped.length; i++) {
            wrapped[i] = "{" + escapeStyled(String.valueOf(args[i])) + ":b}";
        }
        return format(pattern, wrapped);
    }

    @NotNull
    static String escapeHtml(@NotNull String text) {
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<' -> b.append("&lt;");
                case '>' -> b.append("&gt;");
                case '&' -> b.append("&amp;");
                case '"' -> b.append("&quot;");
                default -> b.append(c);
            }
        }
        return b.toString();
    }

    @NotNull
    static String escapeStyled(@NotNull String text) {
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '{' || c == '}' || c == ':' || c == '\\') {
                b.append('\\');
            }
            b.append(c);
        }
        return b.toString();
    }

    /**
     * "SET_VALUES" gives "Set values".
     */
    @NotNull
    static String humanizeConstant(@NotNull String name) {
        String words = name.replace('_', ' ').toLowerCase(Locale.ENGLISH).trim();
        if (words.isEmpty()) {
            return name;
        }
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    /**
     * Last resort for a key that has no text anywhere: its last meaningful segment, with camel
     * case split into words, so "entry.type.directory.label" gives "Directory".
     */
    @NotNull
    static String humanizeKey(@NotNull String key) {
        String[] parts = key.split("\\.");
        int end = parts.length - 1;
        while (end > 0 && isSuffixWord(parts[end])) {
            end--;
        }
        String last = parts[end];
        if (last.isEmpty()) {
            return key;
        }
        String spaced = last.replaceAll("([a-z0-9])([A-Z])", "$1 $2").replace('_', ' ').replace('-', ' ');
        spaced = spaced.toLowerCase(Locale.ENGLISH);
        return Character.toUpperCase(spaced.charAt(0)) + spaced.substring(1);
    }

    private static boolean isSuffixWord(String part) {
        return switch (part) {
            case "label", "message", "text", "title", "name", "header", "description", "radio", "tooltip",
                 "action", "button", "menu", "column", "tab", "check", "checkbox" -> true;
            default -> false;
        };
    }

    /**
     * An HTML text whose placeholders are filled later. Arguments are inserted as they are, so
     * they may carry markup such as links.
     */
    public static class MessageFormatter {
        private final String pattern;

        public MessageFormatter(@NotNull @NonLocalized String pattern) {
            this.pattern = pattern;
        }

        @NotNull
        public String format(Object... args) {
            return formatPattern(pattern, args);
        }

        @Override
        public String toString() {
            return stripComments(pattern);
        }
    }

    /**
     * A plain text whose placeholders are filled later.
     */
    public static class MessageTemplate {
        private final String pattern;

        public MessageTemplate(@NotNull String pattern) {
            this.pattern = pattern;
        }

        @NotNull
        public String format(Object... args) {
            return formatPattern(pattern, args);
        }

        @Override
        public String toString() {
            return stripComments(pattern);
        }
    }
}
