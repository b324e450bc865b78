package com.welneria.codeeditor.analysis.eclipse.quickfix;

import com.welneria.codeeditor.analysis.Proposal;
import com.welneria.codeeditor.analysis.eclipse.WorkingCopyContext;
import com.welneria.codeeditor.analysis.eclipse.refactoring.ChangeProposal;
import com.welneria.codeeditor.analysis.eclipse.refactoring.RewriteProposal;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.ui.text.java.IInvocationContext;
import org.eclipse.jdt.ui.text.java.correction.ASTRewriteCorrectionProposalCore;

/**
 * Helpers of the quick fixes that change the AST.
 */
class RewriteProposals {

    /**
     * Adds a proposal that applies the rewrite to the compilation unit of the context, or to the
     * class source if the context has no compilation unit.
     */
    static void add(String label, IInvocationContext context, ASTRewrite rewrite, int relevance, List<Proposal> proposals,
                    WorkingCopyContext ctx) {
        if (context.getCompilationUnit() == null) {
            proposals.add(new RewriteProposal(label, rewrite, ctx));
            return;
        }
        ASTRewriteCorrectionProposalCore core = new ASTRewriteCorrectionProposalCore(label, context.getCompilationUnit(), rewrite, relevance);
        proposals.add(new ChangeProposal(core, ctx));
    }

    /**
     * The declaration that owns modifiers and contains the node, or null.
     */
    static ASTNode findModifierOwner(ASTNode node) {
        while (node != null && !(node instanceof BodyDeclaration) && !(node instanceof VariableDeclarationStatement)
            && !(node instanceof SingleVariableDeclaration) && !(node instanceof VariableDeclarationExpression)) {
            node = node.getParent();
        }
        return node;
    }

    /**
     * The modifier list of the declaration.
     */
    @SuppressWarnings("unchecked")
    static List<Object> modifiers(ASTNode owner) {
        if (owner instanceof BodyDeclaration declaration) {
            return declaration.modifiers();
        } else if (owner instanceof VariableDeclarationStatement statement) {
            return statement.modifiers();
        } else if (owner instanceof SingleVariableDeclaration declaration) {
            return declaration.modifiers();
        } else if (owner instanceof VariableDeclarationExpression expression) {
            return expression.modifiers();
        }
        return List.of();
    }

    /**
     * Removes the modifier keywords of the declaration that the predicate selects.
     *
     * @return whether any was removed
     */
    static boolean removeModifiers(ASTRewrite rewrite, ASTNode owner, java.util.function.Predicate<Modifier.ModifierKeyword> remove) {
        boolean removed = false;
        for (Object item : modifiers(owner)) {
            if (item instanceof Modifier modifier && remove.test(modifier.getKeyword())) {
                rewrite.remove(modifier, null);
                removed = true;
            }
        }
        return removed;
    }
}
