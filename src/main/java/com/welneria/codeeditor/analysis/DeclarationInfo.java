package com.welneria.codeeditor.analysis;

import org.jetbrains.annotations.Nullable;

/**
 * Where the element at a position of the script is declared: a range in the script, or, for an
 * element declared outside, the qualified name of its type.
 */
public record DeclarationInfo(String name, int start, int end, @Nullable String declaringType) {

    public boolean isInScript() {
        return declaringType == null;
    }

    public TextRange getRange() {
        return TextRange.create(start, end);
    }
}
