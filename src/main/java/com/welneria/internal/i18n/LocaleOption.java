package com.welneria.internal.i18n;

import com.welneria.internal.annotations.NonLocalized;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The choices of the user-interface language setting.
 */
public enum LocaleOption {
    AUTO_DETECT(Language.AUTO_DETECT, "Auto-detect", false),
    ENGLISH(Language.ENGLISH, "English", false),
    SIMPLIFIED_CHINESE(Language.SIMPLIFIED_CHINESE, "简体中文 (Simplified Chinese)", true),
    JAPANESE(Language.JAPANESE, "日本語 (Japanese)", true),
    KOREAN(Language.KOREAN, "한국어 (Korean)", true),
    GERMAN(Language.GERMAN, "Deutsch (German)", false),
    REVERSE_ENGLISH(Language.REVERSE_ENGLISH, "hsilgnE (Reverse English)", true);

    private final Language language;
    private final String label;
    private final boolean unreadable;

    LocaleOption(Language language, String label, boolean unreadable) {
        this.language = language;
        this.label = label;
        this.unreadable = unreadable;
    }

    @NotNull
    public Language getLanguage() {
        return language;
    }

    /**
     * The stored form of this option, the code of its language.
     */
    @NotNull
    @NonLocalized
    public String getValue() {
        return language.getCode();
    }

    /**
     * True for languages that a user of an English interface may not be able to read, so that
     * switching back could be hard.
     */
    public boolean isUnreadable() {
        return unreadable;
    }

    /**
     * The option stored as value; AUTO_DETECT for null or an unknown value.
     */
    @NotNull
    public static LocaleOption fromValue(@Nullable String value) {
        if (value != null) {
            for (LocaleOption option : values()) {
                if (option.getValue().equalsIgnoreCase(value.trim())) {
                    return option;
                }
            }
        }
        return AUTO_DETECT;
    }

    @Override
    public String toString() {
        return this == AUTO_DETECT ? UtilMessages.get("locale.option.auto.detect", label) : label;
    }
}
