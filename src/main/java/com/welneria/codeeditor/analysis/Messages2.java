package com.welneria.codeeditor.analysis;

import com.welneria.codeeditor.EditorMessages;

/**
 * Messages of the quick assists and refactorings.
 */
public class Messages2 {
    public static String getString(String key, String defaultValue) {
        return EditorMessages.message(key, defaultValue);
    }
}
