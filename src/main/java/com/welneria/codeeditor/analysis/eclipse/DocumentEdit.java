package com.welneria.codeeditor.analysis.eclipse;

/**
 * An edit of the generated class source: replaces length characters at offset by text.
 */
public record DocumentEdit(int offset, int length, String text) {

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public String getText() {
        return text;
    }
}
