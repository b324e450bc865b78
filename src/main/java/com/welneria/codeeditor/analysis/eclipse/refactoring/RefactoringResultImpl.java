/*
 * Carries a refactoring outcome as either a list of source edits or a message explaining why there
 * are none. EMPTY and the public constructor give edits with a null message, and ofMessage gives a
 * message with no edits.
 */
package com.welneria.codeeditor.analysis.eclipse.refactoring;

import com.welneria.codeeditor.analysis.RefactoringResult;
import com.welneria.codeeditor.analysis.SourceEdit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefactoringResultImpl implements RefactoringResult
{
    public static final RefactoringResult EMPTY = new RefactoringResultImpl(Collections.emptyList());

    public static RefactoringResult ofMessage(@Nls String message)
    {
        return new RefactoringResultImpl(message);
    }

    /**
     * Starts as an empty list, so a message-only result still returns a non-null list from
     * getSourceEdits.
     */
    private List<SourceEdit> sourceEdits = new ArrayList<>();
    private String message;

    RefactoringResultImpl(String message)
    {
        this.message = message;
    }

    public RefactoringResultImpl(List<? extends SourceEdit> sourceEdits)
    {
        this.sourceEdits.addAll(sourceEdits);
    }

    @Override
    @NotNull
    public List<SourceEdit> getSourceEdits()
    {
        return sourceEdits;
    }

    @Override
    @Nullable
    public String getMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        // Only the edits are printed; the message is left out.
        return "RefactoringResultImpl{" + "sourceEdits=" + sourceEdits + '}';
    }
}
