package com.welneria.internal.i18n;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import com.welneria.internal.annotations.NonLocalized;
import org.jetbrains.annotations.Nullable;

/**
 * The stored user-interface language, kept in the user preferences. Changes take effect at the
 * next start, through {@link #applyStored()}.
 */
public final class LocalePreferences {
    @NonLocalized
    private static final String NODE = "com/welneria/internal/i18n";
    @NonLocalized
    private static final String KEY = "locale";

    private LocalePreferences() {
    }

    /**
     * The stored option value (see {@link LocaleOption#getValue()}), or null if none is stored.
     */
    @Nullable
    public static String load() {
        try {
            return node().get(KEY, null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Stores value; null removes the setting, which means auto-detection.
     */
    public static void save(@Nullable String value) {
        Preferences node = node();
        if (value == null) {
            node.remove(KEY);
        } else {
            node.put(KEY, value);
        }
        try {
            node.flush();
        } catch (BackingStoreException e) {
            // the value stays in memory and is written by the preferences store later
        }
    }

    /**
     * Activates the stored language, or the language of the system locale where none is stored.
     */
    public static void applyStored() {
        LocaleOption.fromValue(load()).getLanguage().activate(true);
    }

    private static Preferences node() {
        return Preferences.userRoot().node(NODE);
    }
}
