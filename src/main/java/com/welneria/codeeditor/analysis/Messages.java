package com.welneria.codeeditor.analysis;

import com.welneria.codeeditor.EditorMessages;

import java.util.Map;

/**
 * Messages of the quick fixes, quick assists and refactorings.
 */
public class Messages {
    /**
     * English texts of the keys that callers pass without one.
     */
    private static final Map<String, String> DEFAULTS = Map.of(
        "remove.label", "Remove",
        "remove.with.condition.label", "Remove and keep the condition");

    public static String format(String key, String defaultValue, Object[] params) {
        return EditorMessages.message(key, defaultValue, params);
    }

    public static String get(String key) {
        return EditorMessages.message(key, DEFAULTS.getOrDefault(key, key));
    }

    public static String getString(String key, String defaultValue) {
        return EditorMessages.message(key, defaultValue);
    }
}
