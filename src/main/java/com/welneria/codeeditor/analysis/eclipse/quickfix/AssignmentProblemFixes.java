/*
 * Offers two return-statement quick fixes, each found by walking up from the problem's covering
 * node. One strips the value from a return statement. The other appends a return of a
 * type-specific default value to the end of the enclosing method or lambda block. Each builds one
 * ASTRewrite against the node's own AST and hands it to RewriteProposals.add with relevance 6. For
 * a lambda, the return type comes from the resolved binding, and defaultValue turns that type into
 * a literal.
 */
package com.welneria.codeeditor.analysis.eclipse.quickfix;

import com.welneria.codeeditor.analysis.Messages;
import com.welneria.codeeditor.analysis.Proposal;
import com.welneria.codeeditor.analysis.eclipse.WorkingCopyContext;

import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.LambdaExpression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jdt.ui.text.java.IInvocationContext;
import org.eclipse.jdt.ui.text.java.IProblemLocation;

/**
 * Quick fixes for return statements that do not fit the method.
 */
public class AssignmentProblemFixes {

    /**
     * A void method returns a value: removes the value from the return statement.
     */
    public static void addAssignmentProposals(IProblemLocation problem, List<Proposal> proposals, IInvocationContext context,
                                              WorkingCopyContext ctx) {
        ASTNode node = problem.getCoveringNode(context.getASTRoot());
        // Climbs to the nearest enclosing return statement; if the problem lies outside any, node
        // ends as null and no proposal is made.
        while (node != null && !(node instanceof ReturnStatement)) {
            node = node.getParent();
        }
        // A bare return has nothing to remove, so no proposal is offered; for return x; the
        // rewrite leaves return;.
        if (node instanceof ReturnStatement returnStatement && returnStatement.getExpression() != null) {
            ASTRewrite rewrite = ASTRewrite.create(returnStatement.getAST());
            rewrite.remove(returnStatement.getExpression(), null);
            RewriteProposals.add(Messages.format("remove.return.value.label", "Remove the returned value", new Object[0]),
                context, rewrite, 6, proposals, ctx);
        }
    }

    /**
     * A method that must return a value ends without one: adds a return statement with the
     * default value of the return type at the end of its body.
     */
    public static void addAssignmentChangeProposals(IProblemLocation problem, List<Proposal> proposals, IInvocationContext context,
                                                    WorkingCopyContext ctx) {
        ASTNode node = problem.getCoveringNode(context.getASTRoot());
        // The nearest of the two wins, so a problem inside a lambda written within a method
        // targets the lambda, not the method.
        while (node != null && !(node instanceof MethodDeclaration) && !(node instanceof LambdaExpression)) {
            node = node.getParent();
        }
        Block body = node instanceof MethodDeclaration method ? method.getBody()
            : node instanceof LambdaExpression lambda && lambda.getBody() instanceof Block block ? block : null;
        // A method without a body, an expression-bodied lambda, or no enclosing method at all
        // leaves body null, so there is no block to append to.
        if (body == null) {
            return;
        }
        // The cast cannot fail: a non-null body means node is either a method or a lambda.
        Type returnType = node instanceof MethodDeclaration method ? method.getReturnType2()
            : lambdaReturnType((LambdaExpression) node, body.getAST());
        AST ast = body.getAST();
        ASTRewrite rewrite = ASTRewrite.create(ast);
        ReturnStatement returnStatement = ast.newReturnStatement();
        returnStatement.setExpression(defaultValue(ast, returnType));
        ListRewrite statements = rewrite.getListRewrite(body, Block.STATEMENTS_PROPERTY);
        // Appended after every existing statement, so int f() { if (a) return 1; } gets return 0;
        // as its last statement.
        statements.insertLast(returnStatement, null);
        RewriteProposals.add(Messages.format("add.return.statement.label", "Add return statement", new Object[0]),
            context, rewrite, 6, proposals, ctx);
    }

    /**
     * Only a primitive lambda return type is rebuilt, as a fresh PrimitiveType node in the body's
     * AST (int gives the INT code); a reference type or an unresolved binding gives null.
     */
    private static Type lambdaReturnType(LambdaExpression lambda, AST ast) {
        IMethodBinding binding = lambda.resolveMethodBinding();
        ITypeBinding type = binding != null ? binding.getReturnType() : null;
        return type != null && type.isPrimitive() ? ast.newPrimitiveType(PrimitiveType.toCode(type.getName())) : null;
    }

    /**
     * Maps boolean to false, char to '\0' and every other non-void primitive to 0; a reference
     * type, void and a null type all fall through to the null literal.
     */
    private static Expression defaultValue(AST ast, Type type) {
        if (type instanceof PrimitiveType primitive) {
            PrimitiveType.Code code = primitive.getPrimitiveTypeCode();
            if (code == PrimitiveType.BOOLEAN) {
                return ast.newBooleanLiteral(false);
            } else if (code == PrimitiveType.CHAR) {
                org.eclipse.jdt.core.dom.CharacterLiteral literal = ast.newCharacterLiteral();
                literal.setCharValue('\0');
                return literal;
            } else if (code != PrimitiveType.VOID) {
                return ast.newNumberLiteral("0");
            }
        }
        return ast.newNullLiteral();
    }
}
