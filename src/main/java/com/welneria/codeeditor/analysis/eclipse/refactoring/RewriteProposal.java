package com.welneria.codeeditor.analysis.eclipse.refactoring;

import com.welneria.codeeditor.analysis.Proposal;
import com.welneria.codeeditor.analysis.ProposalPreview;
import com.welneria.codeeditor.analysis.RefactoringResult;
import com.welneria.codeeditor.analysis.eclipse.DocumentEdit;
import com.welneria.codeeditor.analysis.eclipse.WorkingCopyContext;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.text.edits.TextEdit;

/**
 * A quick fix that applies an AST rewrite to the class source of the script. It stands in for the
 * JDT correction proposal when there is no Java model working copy for that proposal to change.
 */
public class RewriteProposal implements Proposal {
    private final String name;
    private final ASTRewrite rewrite;
    private final WorkingCopyContext context;
    private List<DocumentEdit> edits;

    public RewriteProposal(String name, ASTRewrite rewrite, WorkingCopyContext context) {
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
     * The rewrite applied to the class source, as one edit for each run of top-level text edits of
     * the rewrite whose regions touch or overlap, so that inserts at one offset keep their order.
     * Applying the whole rewrite also resolves its copied and moved nodes.
     */
    private List<DocumentEdit> loadEdits() throws Exception {
        if (edits == null) {
            String source = context.getOffsetMapper().getSource();
            Document document = new Document(source);
            TextEdit root = rewrite.rewriteAST(document, null);
            TextEdit[] parts = root.getChildren();
            int[] offsets = new int[parts.length];
            int[] ends = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                offsets[i] = parts[i].getOffset();
                ends[i] = parts[i].getExclusiveEnd();
            }
            root.apply(document);
            String changed = document.get();
            List<DocumentEdit> list = new ArrayList<>();
            for (int i = 0, first = 0; i < parts.length; i++) {
                if (i + 1 == parts.length || offsets[i + 1] > ends[i]) {
                    list.add(new DocumentEdit(offsets[first], ends[i] - offsets[first],
                        changed.substring(parts[first].getOffset(), parts[i].getExclusiveEnd())));
                    first = i + 1;
                }
            }
            edits = list;
        }
        return edits;
    }
}
