package com.welneria.internal.util;

import org.jetbrains.annotations.Nullable;

/**
 * Java version strings.
 */
public final class VersionUtil {
    /**
     * The feature version of the running Java, such as 21.
     */
    public static final int CURRENT_JAVA = Runtime.version().feature();

    private VersionUtil() {
    }

    /**
     * The major Java version of a version string: "1.8.0_292" and "8" give 8, "17.0.2" and
     * "21-ea" give 17 and 21. Null, blank or unreadable strings give 0.
     */
    public static int getMajorVersion(@Nullable String version) {
        if (version == null) {
            return 0;
        }
        String v = version.trim();
        if (v.startsWith("1.")) {
            v = v.substring(2);
        }
        int end = 0;
        while (end < v.length() && Character.isDigit(v.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(v.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
