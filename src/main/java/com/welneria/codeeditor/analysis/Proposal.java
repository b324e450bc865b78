package com.welneria.codeeditor.analysis;

/**
 * A proposed change, such as a quick fix or a quick assist, that can be previewed and applied.
 */
public interface Proposal {

    String getName();

    /**
     * Proposals with the same key do the same thing; only one of them is offered.
     */
    default String getKey() {
        return getName();
    }

    ProposalPreview getPreview() throws Exception;

    RefactoringResult computeResult() throws Exception;
}
