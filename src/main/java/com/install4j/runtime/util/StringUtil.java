package com.install4j.runtime.util;

import java.util.function.Function;

/**
 * String helpers for texts with variables of the form {@code ${name}}.
 */
public class StringUtil {

    private static final String VARIABLE_START = "${";
    private static final char VARIABLE_END = '}';
    private static final int MAX_LEVEL = 20;

    private StringUtil() {
    }

    /**
     * Resolves a variable name to its value.
     */
    @FunctionalInterface
    public interface VariableResolver {
        /**
         * @param name           the name between the braces
         * @param maxLevel       how many more nested replacements are allowed
         * @param throwException whether an unknown variable is an error for the caller
         * @return the value, or null to leave the variable as it is
         */
        String getValue(String name, int maxLevel, boolean throwException);
    }

    /**
     * Replaces the variables in the text with the values of the resolver. Variables the resolver does not know
     * are left as they are; replaced values are not scanned again.
     */
    public static String replaceVariable(String text, VariableResolver resolver) {
        if (text == null || !text.contains(VARIABLE_START)) {
            return text;
        }
        StringBuilder result = new StringBuilder();
        int pos = 0;
        while (pos < text.length()) {
            int start = text.indexOf(VARIABLE_START, pos);
            if (start < 0) {
                break;
            }
            int end = findEnd(text, start);
            if (end < 0) {
                break;
            }
            result.append(text, pos, start);
            String name = text.substring(start + VARIABLE_START.length(), end);
            String value = resolver.getValue(name, MAX_LEVEL, false);
            result.append(value != null ? value : text.substring(start, end + 1));
            pos = end + 1;
        }
        result.append(text.substring(pos));
        return result.toString();
    }

    /**
     * Applies the transformation to the parts of the text that are outside variables; the variables are kept
     * unchanged.
     */
    public static String transformOutsideVariables(String text, Function<String, String> transformation) {
        StringBuilder result = new StringBuilder();
        int pos = 0;
        while (pos < text.length()) {
            int start = text.indexOf(VARIABLE_START, pos);
            int end = start < 0 ? -1 : findEnd(text, start);
            if (end < 0) {
                break;
            }
            result.append(transformation.apply(text.substring(pos, start)));
            result.append(text, start, end + 1);
            pos = end + 1;
        }
        result.append(transformation.apply(text.substring(pos)));
        return result.toString();
    }

    /**
     * Replaces the characters that are not allowed in file names on any platform with underscores.
     */
    public static String sanitizeFileName(String name) {
        StringBuilder result = new StringBuilder(name.length());
        for (char c : name.toCharArray()) {
            if (c < 32 || "<>:\"/\\|?*".indexOf(c) >= 0) {
                result.append('_');
            } else {
                result.append(c);
            }
        }
        String sanitized = result.toString().trim();
        while (sanitized.endsWith(".")) {
            sanitized = sanitized.substring(0, sanitized.length() - 1);
        }
        return sanitized;
    }

    /**
     * The index of the brace that closes the variable starting at start, allowing nested variables, or -1.
     */
    static int findEnd(String text, int start) {
        int depth = 0;
        for (int i = start; i < text.length(); i++) {
            if (text.startsWith(VARIABLE_START, i)) {
                depth++;
                i++;
            } else if (text.charAt(i) == VARIABLE_END) {
                depth--;
                if (depth == 0) {
                    return i;
                }
            }
        }
        return -1;
    }
}
