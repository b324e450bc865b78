/*
 * Chooses the per-user configuration and cache directories by operating system, detected from the
 * os.name property. Windows is checked before macOS, and every other system is treated as Unix.
 */
package com.install4j.runtime.util;

import java.io.File;
import java.util.Locale;

/**
 * The per-user directories for configuration and caches, following the conventions of the platform: the XDG
 * base directories on Unix, {@code ~/Library} on macOS and the application data directories on Windows.
 */
public class UserDirs {

    private UserDirs() {
    }

    public static File getConfigDir() {
        if (isWindows()) {
            return fromEnv("APPDATA", "AppData/Roaming");
        } else if (isMacOS()) {
            return new File(getHome(), "Library/Preferences");
        } else {
            return fromEnv("XDG_CONFIG_HOME", ".config");
        }
    }

    public static File getCachesDir() {
        if (isWindows()) {
            return fromEnv("LOCALAPPDATA", "AppData/Local");
        } else if (isMacOS()) {
            return new File(getHome(), "Library/Caches");
        } else {
            return fromEnv("XDG_CACHE_HOME", ".cache");
        }
    }

    /**
     * The environment value is used only when it is non-blank and absolute; otherwise, e.g. with
     * XDG_CONFIG_HOME unset, the result is the home directory plus the default, such as ~/.config.
     */
    private static File fromEnv(String variable, String homeRelativeDefault) {
        String value = System.getenv(variable);
        if (value != null && !value.trim().isEmpty() && new File(value).isAbsolute()) {
            return new File(value);
        }
        return new File(getHome(), homeRelativeDefault);
    }

    private static File getHome() {
        return new File(System.getProperty("user.home"));
    }

    private static boolean isWindows() {
        // Lowercasing uses a fixed locale so it does not depend on the user's locale, and a
        // missing property matches neither prefix.
        return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("windows");
    }

    private static boolean isMacOS() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
    }
}
