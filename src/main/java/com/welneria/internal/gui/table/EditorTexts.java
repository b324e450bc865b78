package com.welneria.internal.gui.table;

/**
 * Texts shown in single-line editors for values that may span several lines.
 */
public final class EditorTexts {

    private EditorTexts() {
    }

    /**
     * The text on one line: each line break is shown as a return symbol.
     */
    public static String toDisplayText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "\n").replace('\r', '\n').replace("\n", "\u21b5");
    }
}
