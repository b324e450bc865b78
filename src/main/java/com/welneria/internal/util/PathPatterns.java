package com.welneria.internal.util;

import java.io.File;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Matches files against path patterns. A pattern is an absolute path that may contain the glob
 * wildcards "*", "?" and "**"; a pattern without wildcards also matches every file below it.
 * Separators may be written as "/" or "\".
 */
public final class PathPatterns {
    private PathPatterns() {
    }

    public static boolean matches(@NotNull File file, @Nullable Collection<String> patterns) {
        if (patterns == null || patterns.isEmpty()) {
            return false;
        }
        String path = normalize(file.getAbsolutePath());
        for (String pattern : patterns) {
            if (pattern == null || pattern.isEmpty()) {
                continue;
            }
            String normalized = normalize(pattern);
            if (normalized.indexOf('*') < 0 && normalized.indexOf('?') < 0) {
                String dir = normalized.endsWith("/") ? normalized : normalized + "/";
                if (path.equals(normalized) || path.startsWith(dir)) {
                    return true;
                }
            } else {
                if (globMatches(normalized, path)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String normalize(String path) {
        return path.replace('\\', '/');
    }

    /**
     * "**" matches across directories, "*" and "?" within one path segment.
     */
    private static boolean globMatches(String glob, String path) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < glob.length(); i++) {
            char c = glob.charAt(i);
            if (c == '*') {
                if (i + 1 < glob.length() && glob.charAt(i + 1) == '*') {
                    regex.append(".*");
                    i++;
                } else {
                    regex.append("[^/]*");
                }
            } else if (c == '?') {
                regex.append("[^/]");
            } else {
                regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        return path.matches(regex.toString());
    }
}
