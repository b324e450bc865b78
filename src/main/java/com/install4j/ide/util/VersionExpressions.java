package com.install4j.ide.util;

import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * The syntax of the Java version expressions of version-specific VM parameters: a major version
 * like {@code 1.8} or {@code 12}, a range like {@code 11-13}, a half-open range like {@code -1.8} or
 * {@code 9-}, a quoted full version with the wildcards {@code *} and {@code ?} like
 * {@code "1.8.0_1??"}, or {@code *} for all other versions.
 */
public class VersionExpressions {
    private static final String MAJOR_VERSION = "(?:1\\.\\d+|\\d+)";
    private static final Pattern MAJOR_OR_RANGE = Pattern.compile(
            MAJOR_VERSION + "|" + MAJOR_VERSION + "-" + MAJOR_VERSION + "|-" + MAJOR_VERSION + "|" + MAJOR_VERSION + "-");
    private static final Pattern QUOTED_VERSION = Pattern.compile("\"[0-9A-Za-z._+\\-*?]+\"");
    private static final String ALL_VERSIONS = "*";

    private VersionExpressions() {
    }

    public static boolean isValid(@Nullable String expression) {
        if (expression == null) {
            return false;
        }
        String trimmed = expression.trim();
        return trimmed.equals(ALL_VERSIONS)
                || MAJOR_OR_RANGE.matcher(trimmed).matches()
                || QUOTED_VERSION.matcher(trimmed).matches();
    }
}
