package com.welneria.codeeditor.analysis;

/**
 * One code completion proposal: the text shown in the list and what replaces the range from
 * replaceStart to replaceEnd when it is chosen, with the caret placed at cursorOffset within the
 * inserted text.
 */
public record Completion(String label, String detail, Kind kind, String insertText, int replaceStart, int replaceEnd,
                         int cursorOffset, int relevance) {

    public enum Kind {
        TYPE, METHOD, FIELD, VARIABLE, KEYWORD, PACKAGE, SNIPPET
    }

    public String getLabel() {
        return label;
    }

    public String getDetail() {
        return detail;
    }

    public Kind getKind() {
        return kind;
    }

    public String getInsertText() {
        return insertText;
    }

    public int getReplaceStart() {
        return replaceStart;
    }

    public int getReplaceEnd() {
        return replaceEnd;
    }

    public int getCursorOffset() {
        return cursorOffset;
    }

    public int getRelevance() {
        return relevance;
    }

    @Override
    public String toString() {
        return label;
    }
}
