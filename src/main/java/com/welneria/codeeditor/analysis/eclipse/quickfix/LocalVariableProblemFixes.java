/*
 * Declares an unresolved simple name as a local variable initialised to null. The declaration is
 * inserted just before the nearest enclosing statement that sits directly in a block. The declared
 * type is the name's resolved type where a usable one exists, otherwise Object.
 */
package com.welneria.codeeditor.analysis.eclipse.quickfix;

import com.welneria.codeeditor.analysis.Messages;
import com.welneria.codeeditor.analysis.Proposal;
import com.welneria.codeeditor.analysis.eclipse.WorkingCopyContext;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jdt.ui.text.java.IInvocationContext;
import org.eclipse.jdt.ui.text.java.IProblemLocation;

/**
 * Quick fixes for names that resolve to no variable.
 */
public class LocalVariableProblemFixes {

    /**
     * Declares the unresolved name as a local variable before the statement that uses it.
     */
    public static void addVariableProposals(IProblemLocation problem, List<Proposal> proposals, IInvocationContext context,
                                            WorkingCopyContext ctx) {
        ASTNode node = problem.getCoveringNode(context.getASTRoot());
        if (!(node instanceof SimpleName name)) {
            return;
        }
        ASTNode statement = name;
        // Stops at the first ancestor statement whose parent is a block, since only a block's
        // statement list can take the new declaration; a name in a for loop header is therefore
        // declared before the loop.
        while (statement != null && !(statement instanceof Statement && statement.getParent() instanceof Block)) {
            statement = statement.getParent();
        }
        if (statement == null) {
            return;
        }
        String type = "Object";
        // A recovered binding stands for a type the compiler could not resolve, so its name is not
        // used and the type stays Object.
        if (name.resolveTypeBinding() != null && !name.resolveTypeBinding().isRecovered()) {
            type = name.resolveTypeBinding().getName();
        }
        ASTRewrite rewrite = ASTRewrite.create(name.getAST());
        ListRewrite statements = rewrite.getListRewrite(statement.getParent(), Block.STATEMENTS_PROPERTY);
        // The declaration is built from text, such as Object count = null;, and inserted as is.
        ASTNode declaration = rewrite.createStringPlaceholder(type + " " + name.getIdentifier() + " = null;",
            ASTNode.VARIABLE_DECLARATION_STATEMENT);
        statements.insertBefore(declaration, statement, null);
        RewriteProposals.add(Messages.format("create.local.variable.label", "Create local variable \"{0}\"",
            new Object[] {name.getIdentifier()}), context, rewrite, 8, proposals, ctx);
    }
}
