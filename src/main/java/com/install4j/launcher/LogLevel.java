/*
 * Levels tag log messages and decide how their text is laid out; only WARNING changes it, while
 * INFO and VERBOSE return the text unchanged with no continuation indent.
 */
package com.install4j.launcher;

import org.jetbrains.annotations.NotNull;

public enum LogLevel {
    WARNING {
        @Override
        protected @NotNull String formatLine(@NotNull String text) {
            // For "a\nb" this yields "[WARNING] a", then a newline, ten spaces and "b", each piece
            // wrapped in warning markup, so continuation lines align under the first.
            String[] split = text.split("\n");
            StringBuilder sb = new StringBuilder();
            for (String s : split) {
                if (sb.isEmpty()) {
                    sb.append(LogMarkup.warning(WARNING_PREFIX));
                } else {
                    sb.append('\n').append(continuationIndent());
                }
                sb.append(LogMarkup.warning(s));
            }
            return sb.toString();
        }

        @Override
        public String continuationIndent() {
            return " ".repeat(WARNING_PREFIX.length());
        }
    },
    INFO,
    VERBOSE;

    private static final String WARNING_PREFIX = "[WARNING] ";

    public static String formatWarning(String text) {
        return WARNING.formatLine(text);
    }

    protected @NotNull String formatLine(@NotNull String text) {
        return text;
    }

    public String continuationIndent() {
        return "";
    }
}
