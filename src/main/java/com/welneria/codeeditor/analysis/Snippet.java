package com.welneria.codeeditor.analysis;

import java.util.List;

/**
 * A code template offered in completion under its abbreviations. In the template, {@code $${0}}
 * marks where the caret goes after insertion.
 */
public record Snippet(List<String> abbreviations, String template, String description) {
    public static final String CARET_MARKER = "$${0}";

    /**
     * The template text without the caret marker.
     */
    public String getText() {
        return template.replace(CARET_MARKER, "");
    }

    /**
     * The offset of the caret within {@link #getText()}.
     */
    public int getCaretOffset() {
        int index = template.indexOf(CARET_MARKER);
        return index < 0 ? template.length() : index;
    }
}
