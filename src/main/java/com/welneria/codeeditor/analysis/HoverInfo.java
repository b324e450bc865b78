package com.welneria.codeeditor.analysis;

import org.jetbrains.annotations.Nullable;

/**
 * What is shown when the mouse rests on a range of the script: a problem message or the signature
 * of the element there.
 */
public record HoverInfo(int start, int end, String text, @Nullable String problem) {

    public String getText() {
        return text;
    }

    @Nullable
    public String getProblem() {
        return problem;
    }

    public TextRange getRange() {
        return TextRange.create(start, end);
    }
}
