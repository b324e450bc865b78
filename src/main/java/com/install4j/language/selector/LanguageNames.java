/*
 * Turns a registry language entry into the text shown in the selector. The name is looked up under
 * "languages." plus the code in a bundle chosen for the current UI language, and the JDK locale
 * display name is used when the key is missing. Two variants append the code, either plainly or as
 * styled-label markup that draws it in gray.
 */
package com.install4j.language.selector;

import com.welneria.internal.i18n.Language;
import com.install4j.launcher2.LanguageRegistry;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.jetbrains.annotations.Nls;

final class LanguageNames {

    private LanguageNames() {
    }

    private static final String prefix = "languages.";

    /**
     * This field must stay above bundle, because static fields initialize in declaration order and
     * languageTag() reads it; swapping the two would hand a null locale to languageTag.
     */
    private static final Locale displayLocale = defaultLocale();

    private static final ResourceBundle bundle = LanguageRegistry.getInstance().getBundle(languageTag());

    @Nls
    static String displayName(LanguageRegistry.LanguageEntry languageEntry) {
        try {
            return bundle.getString(prefix + languageEntry.getCode());
        } catch (MissingResourceException e) {
            // Codes use underscores while language tags separate subtags with hyphens, so "pt_BR"
            // becomes "pt-BR" and shows as "Portuguese (Brazil)" with an English display locale.
            return Locale.forLanguageTag(languageEntry.getCode().replace('_', '-')).getDisplayName(displayLocale);
        }
    }

    @Nls
    static String displayNameWithCode(LanguageRegistry.LanguageEntry languageEntry) {
        return displayName(languageEntry) + " [" + languageEntry.getCode() + "]";
    }

    static String styledDisplayName(LanguageRegistry.LanguageEntry languageEntry) {
        return displayName(languageEntry) + " {[" + languageEntry.getCode() + "]:f:(128,128,128)}";
    }

    private static String languageTag() {
        // Simplified Chinese keeps its country as "zh_CN"; every other display locale is reduced
        // to its language code, such as "ja".
        return displayLocale.equals(Locale.SIMPLIFIED_CHINESE) ? "zh_CN" : displayLocale.getLanguage();
    }

    private static Locale defaultLocale() {
        Locale displayLocale;
        displayLocale = switch (Language.getCurrent()) {
            case SIMPLIFIED_CHINESE -> Locale.SIMPLIFIED_CHINESE;
            case JAPANESE -> Locale.JAPANESE;
            case KOREAN -> Locale.KOREAN;
            // Any current language other than these three gets English names.
            default -> Locale.ENGLISH;
        };
        return displayLocale;
    }
}
