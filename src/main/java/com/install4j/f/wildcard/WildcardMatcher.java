/*
 * Decides by recursive backtracking whether a whole path matches a pattern, after both have had
 * backslashes turned into "/".
 */
package com.install4j.f.wildcard;

/**
 * Matches paths against wildcard patterns: "?" stands for one character and "*" for any number of
 * characters within one path segment, "**" also crosses "/" separators. Backslashes in the path
 * and the pattern count as "/".
 */
public class WildcardMatcher {

    private WildcardMatcher() {
    }

    public static boolean matches(String pattern, String path) {
        // Null for either argument gives false instead of an exception.
        if (pattern == null || path == null) {
            return false;
        }
        return matches(pattern.replace('\\', '/'), 0, path.replace('\\', '/'), 0);
    }

    private static boolean matches(String pattern, int patternIndex, String path, int pathIndex) {
        while (patternIndex < pattern.length()) {
            char c = pattern.charAt(patternIndex);
            if (c == '*') {
                // "**" uses up two pattern characters and lets the run cross "/"; a single "*"
                // must stop at the next "/".
                boolean crossSegments = patternIndex + 1 < pattern.length() && pattern.charAt(patternIndex + 1) == '*';
                int next = patternIndex + (crossSegments ? 2 : 1);
                // "**/" also matches no directory at all
                if (crossSegments && next < pattern.length() && pattern.charAt(next) == '/' && matches(pattern, next + 1, path, pathIndex)) {
                    return true;
                }
                // Each possible end of the star's run, from empty up to the rest of the path, is
                // tried against the remaining pattern. For example, "*.txt" on "a/b.txt" tries the
                // runs "" and "a", then returns false at the "/" without reaching "b.txt".
                for (int i = pathIndex; i <= path.length(); i++) {
                    if (matches(pattern, next, path, i)) {
                        return true;
                    }
                    if (i < path.length() && path.charAt(i) == '/' && !crossSegments) {
                        return false;
                    }
                }
                return false;
            } else if (pathIndex >= path.length()) {
                return false;
            } else if (c == '?') {
                if (path.charAt(pathIndex) == '/') {
                    return false;
                }
            } else if (c != path.charAt(pathIndex)) {
                return false;
            }
            patternIndex++;
            pathIndex++;
        }
        // A match requires the pattern and the path to be used up together, so trailing path
        // characters make it fail.
        return pathIndex == path.length();
    }
}
