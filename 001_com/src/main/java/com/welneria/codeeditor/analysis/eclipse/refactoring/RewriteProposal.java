package com.welneria.codeeditor.analysis.eclipse.refactoring;

import com.welneria.codeeditor.analysis.Proposal;
import com.welneria.codeeditor.analysis.ProposalPreview;
import com.welneria.codeeditor.analysis.RefactoringResult;
import com.welneria.codeeditor.analysis.eclipse.DocumentEdit;
import com.welneria.codeeditor.analysis.eclipse.EditorContext2;

import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

/**
 * A quick fix that applies an AST rewrite to the class source of the script. It stands in for the
 * JDT correction proposal when there is no Java model working copy for that proposal to change.
 */
public class RewriteProposal implements Proposal {
    private final String name;
    private final ASTRewrite rewrite;
    private final EditorContext2 context;
    private List<DocumentEdit> edits;

    public RewriteProposal(String name, ASTRewrite rewrite, EditorContext2 context) {
        this.name = name;
        this.rewrite = rewrite;
        this.context = context;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ProposalPreview getPreview() throws Exception {
        return new ProposalPreview(PreviewBuilder.buildPreviews(loadEdits(), context));
    }

    @Override
    public RefactoringResult computeResult() throws Exception {
        return ChangeConverter.editsToResult(loadEdits(), context.getSourceContext());
    }

    /**
     * The rewrite applied to the class source, as one edit from the first to the last changed
     * character. Applying the whole rewrite also resolves its copied and moved nodes.
     */
    private List<DocumentEdit> loadEdits() throws Exception {
        if (edits == null) {
            String source = context.getOffsetMapper().getSource();
            Document document = new Document(source);
            rewrite.rewriteAST(document, null).apply(document);
            String changed = document.get();
            int start = 0;
            while (start < source.length() && start < changed.length() && source.charAt(start) == changed.charAt(start)) {
                start++;
            }
            int end = 0;
            while (end < source.length() - start && end < changed.length() - start
                && source.charAt(source.length() - 1 - end) == changed.charAt(changed.length() - 1 - end)) {
                end++;
            }
            edits = List.of(new DocumentEdit(start, source.length() - end - start, changed.substring(start, changed.length() - end)));
        }
        return edits;
    }
}
