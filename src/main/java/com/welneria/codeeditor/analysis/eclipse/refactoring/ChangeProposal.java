/*
 * Adapts a JDT correction proposal to the editor's Proposal interface, supplying its name, a
 * preview and a computed result. Both getPreview and computeResult go through loadEdits, which
 * converts the proposal's Change into document edits against the working copy's source context
 * once and caches them, so the preview and the result come from the same edit list.
 */
package com.welneria.codeeditor.analysis.eclipse.refactoring;

import com.welneria.codeeditor.analysis.eclipse.DocumentEdit;
import com.welneria.codeeditor.analysis.eclipse.WorkingCopyContext;
import com.welneria.codeeditor.analysis.ProposalPreview;
import com.welneria.codeeditor.analysis.Proposal;
import com.welneria.codeeditor.analysis.RefactoringResult;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.manipulation.ChangeCorrectionProposalCore;
import org.eclipse.ltk.core.refactoring.Change;
import org.jetbrains.annotations.NotNull;

public class ChangeProposal implements Proposal
{
    private ChangeCorrectionProposalCore proposal;
    private WorkingCopyContext context;
    private List<DocumentEdit> edits;

    public ChangeProposal(ChangeCorrectionProposalCore proposal, WorkingCopyContext context)
    {
        this.proposal = proposal;
        this.context = context;
    }

    @Override
    public String getName()
    {
        return proposal.getName();
    }

    /**
     * Protected hook: loadEdits reads the change only through this method, so a subclass can
     * supply another Change.
     */
    protected Change getChange() throws CoreException
    {
        return proposal.getChange();
    }

    public WorkingCopyContext getContext()
    {
        return context;
    }

    @Override
    public ProposalPreview getPreview() throws Exception
    {
        List previews = PreviewBuilder.buildPreviews(loadEdits(), getContext());
        return new ProposalPreview(previews);
    }

    @Override
    public RefactoringResult computeResult() throws Exception
    {
        return ChangeConverter.editsToResult(loadEdits(), getContext().getSourceContext());
    }

    @NotNull
    private List<DocumentEdit> loadEdits() throws CoreException
    {
        // Converted on first use only; if collectEdits throws, edits stays null and the next call
        // tries again.
        if (edits == null)
        {
            edits = ChangeConverter.collectEdits(getChange(), getContext().getSourceContext());
        }
        return edits;
    }
}
