package com.welneria.codeeditor.analysis;

import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The outcome of a refactoring, fix or formatting: the edits to make to the script, or a message
 * why there are none.
 */
public interface RefactoringResult {

    @NotNull
    List<SourceEdit> getSourceEdits();

    @Nullable
    String getMessage();

    /**
     * Applies all edits to the text. Edits are applied from the end backwards, so the offsets of
     * the others stay valid.
     */
    default String applyTo(String content) {
        List<SourceEdit> edits = getSourceEdits().stream()
            .sorted(Comparator.comparingInt(SourceEdit::getOffset).reversed()).toList();
        String result = content;
        for (SourceEdit edit : edits) {
            result = edit.applyTo(result);
        }
        return result;
    }
}
