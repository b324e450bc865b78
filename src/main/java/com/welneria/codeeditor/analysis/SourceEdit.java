package com.welneria.codeeditor.analysis;

/**
 * Replaces the text from an offset over a length by new text. An empty text deletes, a zero
 * length inserts.
 */
public record SourceEdit(int offset, int length, String text) {

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public String getText() {
        return text;
    }

    /**
     * Applies the edit to the text.
     */
    public String applyTo(String content) {
        return content.substring(0, offset) + text + content.substring(offset + length);
    }
}
