package com.install4j.runtime.installer;

import org.jetbrains.annotations.Nullable;

import java.util.function.Function;

/**
 * Replacement of variables in the texts of installer applications. In the IDE there is no running installer:
 * a design-time processor supplies the replacements, for example for the form preview.
 */
public class InstallerVariables {

    private static final String VARIABLE_START = "${";
    private static final String I18N_PREFIX = "i18n:";

    private static volatile boolean replaceI18nVariables = true;
    private static volatile Function<String, String> designTimeVariableProcessor;

    private InstallerVariables() {
    }

    public static boolean isReplaceI18nVariables() {
        return replaceI18nVariables;
    }

    /**
     * Whether {@code ${i18n:...}} variables are replaced; if not, they are kept in the text.
     */
    public static void setReplaceI18nVariables(boolean replaceI18nVariables) {
        InstallerVariables.replaceI18nVariables = replaceI18nVariables;
    }

    /**
     * Sets the function that replaces the variables of a text at design time, or null to remove it.
     */
    public static void setDesignTimeVariableProcessor(@Nullable Function<String, String> processor) {
        designTimeVariableProcessor = processor;
    }

    /**
     * Replaces the variables in the text with the design-time processor. Without a processor, the text is
     * returned unchanged. If i18n variables are not to be replaced, they are kept.
     */
    public static String replaceVariables(String text) {
        Function<String, String> processor = designTimeVariableProcessor;
        if (processor == null || text == null || !text.contains(VARIABLE_START)) {
            return text;
        }
        if (replaceI18nVariables) {
            return processor.apply(text);
        }
        StringBuilder result = new StringBuilder();
        int pos = 0;
        while (pos < text.length()) {
            int start = text.indexOf(VARIABLE_START + I18N_PREFIX, pos);
            int end = start < 0 ? -1 : text.indexOf('}', start);
            if (end < 0) {
                break;
            }
            result.append(processor.apply(text.substring(pos, start)));
            result.append(text, start, end + 1);
            pos = end + 1;
        }
        result.append(processor.apply(text.substring(pos)));
        return result.toString();
    }

    /**
     * Removes all variables of the form {@code ${...}} from the text.
     */
    public static String removeVariables(String text) {
        StringBuilder result = new StringBuilder();
        int pos = 0;
        while (pos < text.length()) {
            int start = text.indexOf(VARIABLE_START, pos);
            if (start < 0) {
                break;
            }
            int depth = 0;
            int end = -1;
            for (int i = start; i < text.length(); i++) {
                if (text.startsWith(VARIABLE_START, i)) {
                    depth++;
                    i++;
                } else if (text.charAt(i) == '}' && --depth == 0) {
                    end = i;
                    break;
                }
            }
            if (end < 0) {
                break;
            }
            result.append(text, pos, start);
            pos = end + 1;
        }
        result.append(text.substring(pos));
        return result.toString();
    }
}
