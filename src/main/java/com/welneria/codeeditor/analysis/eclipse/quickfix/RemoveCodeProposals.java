/*
 * Builds quick-fix proposals that remove code, choosing the rewrite by where the problem's
 * covering AST node sits in its parent. addRemoveProposals first climbs past ExpressionStatement
 * parents. It then replaces a condition-bearing construct with the branch it keeps, replaces a
 * binary expression with its left operand, removes a run of list statements, or removes the node
 * alone. Each variant records its edits in an ASTRewrite and becomes a ChangeProposal with
 * relevance 10, either directly or through RewriteProposals.add.
 */
package com.welneria.codeeditor.analysis.eclipse.quickfix;

import com.welneria.codeeditor.analysis.Messages;
import com.welneria.codeeditor.analysis.Proposal;
import com.welneria.codeeditor.analysis.eclipse.WorkingCopyContext;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CastExpression;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.ConditionalExpression;
import org.eclipse.jdt.core.dom.EmptyStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.WhileStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ImportRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jdt.internal.core.manipulation.dom.NecessaryParenthesesChecker;
import org.eclipse.jdt.internal.corext.codemanipulation.ContextSensitiveImportRewriteContext;
import org.eclipse.jdt.internal.corext.dom.ASTNodes;
import org.eclipse.jdt.ui.text.java.IInvocationContext;
import org.eclipse.jdt.ui.text.java.IProblemLocation;
import org.eclipse.jdt.ui.text.java.correction.ASTRewriteCorrectionProposalCore;

class RemoveCodeProposals {
    /**
     * The checks run in order and the first match wins. Any node whose parent, after the climb, is
     * a while statement takes the first branch, even when that node is the loop condition.
     */
    static void addRemoveProposals(java.util.List<Proposal> proposals, IProblemLocation problem, IInvocationContext context, WorkingCopyContext ctx) {
        ASTNode selectedNode = problem.getCoveringNode(context.getASTRoot());
        // When no node covers the problem range, no proposal is made.
        if (selectedNode == null) {
            return;
        }
        ASTNode parentNode = selectedNode.getParent();
        // Climbs so that an expression covered by the problem is handled as its whole statement;
        // for example, the call in `foo();` is treated as the statement.
        while (parentNode instanceof ExpressionStatement) {
            selectedNode = parentNode;
            parentNode = selectedNode.getParent();
        }

        if (parentNode instanceof WhileStatement) {
            // A null substitute means the whole loop is removed, or is replaced by an empty block
            // where it serves as a control-statement body.
            addRemoveWithConditionProposal(context, parentNode, null, proposals, ctx);
        } else if (selectedNode.getLocationInParent() == IfStatement.THEN_STATEMENT_PROPERTY) {
            // Removing the then branch puts the else branch in place of the whole if, and removing
            // the else branch keeps the then branch. With no branch to keep, the if itself goes.
            addRemoveWithConditionProposal(context, parentNode, ((IfStatement) parentNode).getElseStatement(), proposals, ctx);
        } else if (selectedNode.getLocationInParent() == IfStatement.ELSE_STATEMENT_PROPERTY) {
            addRemoveWithConditionProposal(context, parentNode, ((IfStatement) parentNode).getThenStatement(), proposals, ctx);
        } else if (selectedNode.getLocationInParent() == ForStatement.BODY_PROPERTY) {
            // The substitute here is the loop body itself, so the for statement is replaced by its
            // body.
            addRemoveWithConditionProposal(context, parentNode, ((ForStatement) parentNode).getBody(), proposals, ctx);
        } else if (selectedNode.getLocationInParent() == ConditionalExpression.THEN_EXPRESSION_PROPERTY) {
            addRemoveWithConditionProposal(context, parentNode, ((ConditionalExpression) parentNode).getElseExpression(), proposals, ctx);
        } else if (selectedNode.getLocationInParent() == ConditionalExpression.ELSE_EXPRESSION_PROPERTY) {
            addRemoveWithConditionProposal(context, parentNode, ((ConditionalExpression) parentNode).getThenExpression(), proposals, ctx);
        } else if (selectedNode.getLocationInParent() == InfixExpression.RIGHT_OPERAND_PROPERTY) {
            // Drops the right operand by replacing the infix expression, together with any
            // parentheses around it, with the left operand. For example, `x = (a + b)` with b
            // selected becomes `x = a`.
            InfixExpression infixExpression = (InfixExpression) parentNode;
            Expression leftOperand = infixExpression.getLeftOperand();
            ASTRewrite rewrite = ASTRewrite.create(parentNode.getAST());

            // Strips every layer of parentheses from the left operand so that none piles up around
            // the kept operand.
            Expression leftStripped = leftOperand;
            while (leftStripped instanceof ParenthesizedExpression) {
                leftStripped = ((ParenthesizedExpression) leftStripped).getExpression();
            }
            Expression parent = infixExpression;
            // Climbs to the outermost enclosing parenthesis so that it is replaced too.
            while (parent.getLocationInParent() == ParenthesizedExpression.EXPRESSION_PROPERTY) {
                parent = (Expression) parent.getParent();
            }
            // When the bare operand would need parentheses in the outer slot, one layer is kept.
            // Either the left operand's innermost parenthesis moves with it, or the content of the
            // outermost parenthesis around the infix expression is replaced, which keeps that
            // parenthesis.
            if (NecessaryParenthesesChecker.needsParentheses(leftStripped, parent.getParent(), parent.getLocationInParent())) {
                if (leftOperand instanceof ParenthesizedExpression) {
                    leftStripped = (Expression) leftStripped.getParent();
                } else if (infixExpression.getLocationInParent() == ParenthesizedExpression.EXPRESSION_PROPERTY) {
                    parent = ((ParenthesizedExpression) parent).getExpression();
                }
            }
            rewrite.replace(parent, rewrite.createMoveTarget(leftStripped), null);
            addRewriteProposal(context, rewrite, Messages.format("remove.label", "Remove", new Object[0]), proposals, ctx);
        } else if (selectedNode instanceof Statement && selectedNode.getLocationInParent().isChildListProperty()) {
            // The selected statement and its siblings in the same child list, such as a block's
            // statements or a switch body.
            java.util.List<ASTNode> statements = ASTNodes.getChildListProperty(selectedNode.getParent(),
                    (ChildListPropertyDescriptor) selectedNode.getLocationInParent());
            int nodeIndex = statements.indexOf(selectedNode);
            ASTRewrite rewrite = ASTRewrite.create(selectedNode.getAST());
            String label = Messages.get("remove.label");
            // A directly preceding if without else is replaced by its then statement, which drops
            // the condition. For example, `if (c) return; a(); b();` with a() selected becomes
            // `return;`.
            if (nodeIndex > 0 && statements.get(nodeIndex - 1) instanceof IfStatement last && last.getElseStatement() == null) {
                // if statement followed by selected statement
                rewrite.replace(last, rewrite.createMoveTarget(last.getThenStatement()), null);
                label = Messages.format("remove.with.condition.label", "Remove (including condition)", new Object[0]);
            }

            // Removes the selected statement and every later sibling up to, but not including, the
            // next SwitchCase. In a switch, only the rest of that case group is removed.
            for (int i = nodeIndex; i < statements.size(); i++) {
                ASTNode statement = statements.get(i);
                if (statement instanceof SwitchCase) {
                    break;
                }
                rewrite.remove(statement, null);
            }
            addRewriteProposal(context, rewrite, label, proposals, ctx);
        } else {
            // Fallback for any other position: only the node itself is removed.
            addRemoveNodeProposal(context, selectedNode, proposals, ctx);
        }
    }

    /**
     * The deletion of node is the only edit in this rewrite.
     */
    private static void addRemoveNodeProposal(IInvocationContext context, ASTNode node, java.util.List<Proposal> proposals, WorkingCopyContext ctx) {
        ASTRewrite rewrite = ASTRewrite.create(node.getAST());
        rewrite.remove(node, null);
        addRewriteProposal(context, rewrite, Messages.get("remove.label"), proposals, ctx);
    }

    /**
     * When the substitute is null, an empty statement or an empty block, node is removed, or is
     * replaced by an empty block in a control-statement body slot. Otherwise node is replaced by
     * the substitute. This method builds its own ASTRewriteCorrectionProposalCore so that the same
     * proposal can also carry an import rewrite for a cast.
     */
    private static void addRemoveWithConditionProposal(IInvocationContext context, ASTNode node, ASTNode substituteNode,
            java.util.List<Proposal> proposals, WorkingCopyContext ctx) {
        String label = Messages.get("remove.with.condition.label");
        AST ast = node.getAST();
        ASTRewrite rewrite = ASTRewrite.create(ast);
        ASTRewriteCorrectionProposalCore proposal = new ASTRewriteCorrectionProposalCore(label, context.getCompilationUnit(), rewrite, 10);

        if (substituteNode != null && !(substituteNode instanceof EmptyStatement) && !(substituteNode instanceof Block block && block.statements().isEmpty())) {
            if (node instanceof Expression expression && substituteNode instanceof Expression subExpression) {
                Expression replacementExpression = (Expression) rewrite.createMoveTarget(substituteNode);
                // A non-null binding makes the moved expression get wrapped in a cast to that type
                // before it replaces node.
                ITypeBinding typeBinding = ASTNodes.getExplicitCast(subExpression, expression);
                if (typeBinding != null) {
                    CastExpression cast = ast.newCastExpression();
                    // Parenthesizes the moved expression when it could not stand directly as the
                    // operand of a cast.
                    if (NecessaryParenthesesChecker.needsParentheses(subExpression, cast, CastExpression.EXPRESSION_PROPERTY)) {
                        ParenthesizedExpression paren = ast.newParenthesizedExpression();
                        paren.setExpression(replacementExpression);
                        replacementExpression = paren;
                    }
                    cast.setExpression(replacementExpression);
                    // The import rewrite comes from the proposal, so an import needed by the cast
                    // type belongs to the same change. addImport returns the Type node to use in
                    // the cast, resolved against the names visible at node.
                    ImportRewrite importRewrite = proposal.createImportRewrite(context.getASTRoot());
                    ContextSensitiveImportRewriteContext importRewriteContext = new ContextSensitiveImportRewriteContext(node, importRewrite);
                    Type castType = importRewrite.addImport(typeBinding, ast, importRewriteContext, ImportRewrite.TypeLocation.CAST);
                    cast.setType(castType);
                    replacementExpression = cast;

                }

                rewrite.replace(node, replacementExpression, null);
            } else {
                ASTNode parent = node.getParent();
                ASTNode replacement;
                // When the kept branch is a block and the if sits directly in a block or switch,
                // the branch's statements are moved out as one range instead of the block, so no
                // extra braces remain. The earlier emptiness check guarantees that the list has a
                // first and a last element.
                if ((parent instanceof Block || parent instanceof SwitchStatement) && substituteNode instanceof Block block) {
                    ListRewrite listRewrite = rewrite.getListRewrite(substituteNode, Block.STATEMENTS_PROPERTY);
                    java.util.List<Statement> statements = getStatements(block);
                    int last = statements.size() - 1;
                    replacement = listRewrite.createMoveTarget(statements.getFirst(), statements.get(last));
                } else {
                    replacement = rewrite.createMoveTarget(substituteNode);
                }
                rewrite.replace(node, replacement, null);
            }
        } else if (ASTNodes.isControlStatementBody(node.getLocationInParent())) {
            rewrite.replace(node, node.getAST().newBlock(), null);
        } else {
            rewrite.remove(node, null);
        }
        proposals.add(new com.welneria.codeeditor.analysis.eclipse.refactoring.ChangeProposal(proposal, ctx));
    }

    /**
     * Block.statements() returns a raw list; the unchecked cast to List<Statement> is confined to
     * this method.
     */
    @SuppressWarnings("unchecked")
    private static java.util.List<Statement> getStatements(Block block) {
        return block.statements();
    }

    /**
     * Always passes relevance 10 to RewriteProposals.add.
     */
    private static void addRewriteProposal(IInvocationContext context, ASTRewrite rewrite, String label, java.util.List<Proposal> proposals, WorkingCopyContext ctx) {
        RewriteProposals.add(label, context, rewrite, 10, proposals, ctx);
    }
}
