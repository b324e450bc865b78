package com.welneria.internal.license;

/**
 * Small helpers for licence key strings.
 */
public final class LicenseKeys {

    private LicenseKeys() {
    }

    /**
     * Counts the '-' separators of a key; a null key has none.
     */
    public static int countSeparators(String key) {
        if (key == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < key.length(); i++) {
            if (key.charAt(i) == '-') {
                count++;
            }
        }
        return count;
    }
}
