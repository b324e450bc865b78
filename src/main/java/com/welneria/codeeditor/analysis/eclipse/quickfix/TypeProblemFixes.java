/*
 * Offers two type-mismatch fixes driven by the problem's arguments. One casts the offending
 * expression to the expected type. The other changes a for-each variable's declared type to the
 * element type. Type names arrive as plain strings and are inserted verbatim through string
 * placeholders, and each fix builds a single ASTRewrite that is passed to RewriteProposals.add
 * with relevance 7.
 */
package com.welneria.codeeditor.analysis.eclipse.quickfix;

import com.welneria.codeeditor.analysis.Messages;
import com.welneria.codeeditor.analysis.Proposal;
import com.welneria.codeeditor.analysis.eclipse.WorkingCopyContext;

import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CastExpression;
import org.eclipse.jdt.core.dom.EnhancedForStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.ui.text.java.IInvocationContext;
import org.eclipse.jdt.ui.text.java.IProblemLocation;

/**
 * Quick fixes for values whose type does not fit.
 */
public class TypeProblemFixes {

    /**
     * A value of the wrong type: casts it to the expected type. The problem arguments are the
     * found type and the expected type.
     */
    public static void addTypeMismatchProposals(IProblemLocation problem, List<Proposal> proposals, IInvocationContext context,
                                                WorkingCopyContext ctx) {
        String[] arguments = problem.getProblemArguments();
        // The node exactly covered by the problem range is preferred, since the covering node may
        // be a larger enclosing construct; the covering node is the fallback when no node matches
        // the range exactly.
        ASTNode node = problem.getCoveredNode(context.getASTRoot());
        if (node == null) {
            node = problem.getCoveringNode(context.getASTRoot());
        }
        // Without both the found and the expected type there is nothing to cast to.
        if (!(node instanceof Expression expression) || arguments.length < 2) {
            return;
        }
        String targetType = arguments[1];
        AST ast = expression.getAST();
        ASTRewrite rewrite = ASTRewrite.create(ast);
        CastExpression cast = ast.newCastExpression();
        cast.setType((Type)rewrite.createStringPlaceholder(targetType, ASTNode.SIMPLE_TYPE));
        // A copy target moves the original expression's source into the cast instead of
        // re-creating it.
        Expression operand = (Expression)rewrite.createCopyTarget(expression);
        // A cast binds tighter than binary operators, so anything but a name, a call or an
        // existing parenthesis is wrapped: a + b becomes (int) (a + b), while x becomes (int) x.
        if (!(expression instanceof org.eclipse.jdt.core.dom.Name) && !(expression instanceof org.eclipse.jdt.core.dom.MethodInvocation)
            && !(expression instanceof ParenthesizedExpression)) {
            ParenthesizedExpression parenthesized = ast.newParenthesizedExpression();
            parenthesized.setExpression(operand);
            operand = parenthesized;
        }
        cast.setExpression(operand);
        rewrite.replace(expression, cast, null);
        RewriteProposals.add(Messages.format("add.cast.label", "Add cast to \"{0}\"", new Object[] {targetType}),
            context, rewrite, 7, proposals, ctx);
    }

    /**
     * A for-each variable whose type does not fit the elements: changes it to the element type.
     * The problem arguments are the element type and the declared type.
     */
    public static void addIncompatibleTypeProposals(IProblemLocation problem, List<Proposal> proposals,
                                                    IInvocationContext context, WorkingCopyContext ctx) {
        String[] arguments = problem.getProblemArguments();
        ASTNode node = problem.getCoveringNode(context.getASTRoot());
        // Climbs to the nearest enclosing for-each loop; a problem outside any loop leaves node
        // null and no proposal is made.
        while (node != null && !(node instanceof EnhancedForStatement)) {
            node = node.getParent();
        }
        if (!(node instanceof EnhancedForStatement forStatement) || arguments.length < 1) {
            return;
        }
        String elementType = arguments[0];
        ASTRewrite rewrite = ASTRewrite.create(forStatement.getAST());
        // Only the loop variable's type changes: for (String s : ints) with element type Integer
        // becomes for (Integer s : ints).
        rewrite.replace(forStatement.getParameter().getType(), rewrite.createStringPlaceholder(elementType, ASTNode.SIMPLE_TYPE), null);
        RewriteProposals.add(Messages.format("change.variable.type.label", "Change type of the loop variable to \"{0}\"",
            new Object[] {elementType}), context, rewrite, 7, proposals, ctx);
    }
}
