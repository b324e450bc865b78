package com.welneria.internal.i18n;

import java.util.Locale;

import com.welneria.internal.annotations.NonLocalized;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The languages of the user interface. One of them is the current language; AUTO_DETECT stands
 * for the language of the system locale and resolves to a concrete language when activated.
 */
public enum Language {
    ENGLISH("en", Locale.ENGLISH),
    SIMPLIFIED_CHINESE("zh_CN", Locale.SIMPLIFIED_CHINESE),
    JAPANESE("ja", Locale.JAPANESE),
    KOREAN("ko", Locale.KOREAN),
    GERMAN("de", Locale.GERMAN),
    /**
     * English with every word reversed, to spot texts that bypass the message bundles.
     */
    REVERSE_ENGLISH("en_RV", Locale.ENGLISH),
    AUTO_DETECT("auto", null);

    private static volatile Language current = ENGLISH;

    private final String code;
    private final Locale locale;

    Language(@NonLocalized String code, Locale locale) {
        this.code = code;
        this.locale = locale;
    }

    @NotNull
    @NonLocalized
    public String getCode() {
        return code;
    }

    /**
     * The locale of this language; AUTO_DETECT gives the locale of the language it resolves to.
     */
    @NotNull
    public Locale getLocale() {
        return locale != null ? locale : resolve().getLocale();
    }

    /**
     * Makes this language the current one. AUTO_DETECT picks the language of the system locale.
     * With updateDefaultLocale the JVM default locale follows, so that locale-dependent formatting
     * uses the same language.
     */
    public void activate(boolean updateDefaultLocale) {
        Language language = resolve();
        current = language;
        if (updateDefaultLocale) {
            Locale.setDefault(language.getLocale());
        }
    }

    /**
     * Makes this language current, or, with false, falls back to English if it is current.
     */
    public void setActive(boolean active) {
        if (active) {
            current = resolve();
        } else if (current == resolve()) {
            current = ENGLISH;
        }
    }

    public boolean isActive() {
        return current == resolve();
    }

    /**
     * The concrete language this one stands for: itself, or for AUTO_DETECT the supported
     * language of the system locale (English if the system language is not supported).
     */
    @NotNull
    public Language resolve() {
        if (this != AUTO_DETECT) {
            return this;
        }
        Language detected = fromLocale(Locale.getDefault());
        return detected != null ? detected : ENGLISH;
    }

    @NotNull
    public static Language current() {
        return current;
    }

    @NotNull
    public static Language getCurrent() {
        return current;
    }

    /**
     * The language with the given code ("en", "zh_CN", "ja", ...); hyphens and case do not matter.
     * Null for an unknown code.
     */
    @Nullable
    public static Language fromCode(@Nullable String code) {
        if (code == null) {
            return null;
        }
        String normalized = code.trim().replace('-', '_');
        for (Language language : values()) {
            if (language.code.equalsIgnoreCase(normalized)) {
                return language;
            }
        }
        return null;
    }

    /**
     * The concrete language matching locale: Chinese only in its simplified form.
     */
    @Nullable
    public static Language fromLocale(@NotNull Locale locale) {
        String lang = locale.getLanguage();
        switch (lang) {
            case "en":
                return ENGLISH;
            case "ja":
                return JAPANESE;
            case "ko":
                return KOREAN;
            case "de":
                return GERMAN;
            case "zh":
                String country = locale.getCountry();
                String script = locale.getScript();
                if ("Hans".equals(script) || (script.isEmpty() && (country.isEmpty() || "CN".equals(country) || "SG".equals(country)))) {
                    return SIMPLIFIED_CHINESE;
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * The path segment of the current language in documentation URLs: empty for English,
     * otherwise "/" and the language code, such as "/ja".
     */
    @NotNull
    @NonLocalized
    public static String getPathSuffix() {
        Language language = current;
        if (language == ENGLISH || language == REVERSE_ENGLISH) {
            return "";
        }
        return "/" + language.code.toLowerCase(Locale.ROOT);
    }

    /**
     * Whether words in titles are capitalized: only English-based languages do that.
     */
    @NotNull
    public static Feature titleCaseWords() {
        return () -> current == ENGLISH || current == REVERSE_ENGLISH;
    }

    /**
     * Whether single words are rewritten for display, which only the pseudo language
     * REVERSE_ENGLISH does.
     */
    @NotNull
    public static Feature wordFormatting() {
        return () -> current == REVERSE_ENGLISH;
    }

    /**
     * A language-dependent formatting rule.
     */
    @FunctionalInterface
    public interface Feature {
        boolean isEnabled();
    }
}
