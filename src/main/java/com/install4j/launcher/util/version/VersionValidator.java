package com.install4j.launcher.util.version;

import org.jetbrains.annotations.Nullable;

/**
 * Checks the versions of the Windows version info resource: at most four numbers, separated by
 * spaces, commas or dots, each of which fits into the 16 bits that the resource has for it.
 */
public class VersionValidator {
    private static final int MAX_PARTS = 4;
    private static final int MAX_PART_VALUE = 0xffff;

    private VersionValidator() {
    }

    /**
     * Examples: "1.2.3.4" and "1, 2" are valid; "", "1.2.3.4.5" and "1.x" are not.
     */
    public static boolean isValid(@Nullable String version) {
        if (version == null) {
            return false;
        }
        String trimmed = version.trim();
        if (trimmed.isEmpty()) {
            return false;
        }
        String[] parts = trimmed.split("\\s*[ ,.]\\s*");
        if (parts.length > MAX_PARTS) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 5 || !part.chars().allMatch(Character::isDigit)) {
                return false;
            }
            if (Integer.parseInt(part) > MAX_PART_VALUE) {
                return false;
            }
        }
        return true;
    }
}
