/*
 * Rewrites an access to a static field or method, made through an instance expression or a
 * subtype, so that it goes through the type that declares the member. The covering node, or its
 * parent when that node is a simple name, must be a qualified name, a field access or a method
 * invocation. Its qualifier is then replaced by the erased, fully qualified name of the declaring
 * class.
 */
package com.welneria.codeeditor.analysis.eclipse.quickfix;

import com.welneria.codeeditor.analysis.Messages;
import com.welneria.codeeditor.analysis.Proposal;
import com.welneria.codeeditor.analysis.eclipse.WorkingCopyContext;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.ui.text.java.IInvocationContext;
import org.eclipse.jdt.ui.text.java.IProblemLocation;

/**
 * Quick fixes for static members accessed through an instance or a subtype.
 */
public class MethodProblemFixes {

    /**
     * Replaces the qualifier of the static member access by the member's declaring type.
     */
    public static void addStaticAccessProposals(IProblemLocation problem, List<Proposal> proposals, IInvocationContext context,
                                                WorkingCopyContext ctx) {
        ASTNode node = problem.getCoveringNode(context.getASTRoot());
        ASTNode qualifier = null;
        IBinding binding = null;
        // The covering node is often the member or qualifier name itself, so its parent is the
        // access to examine.
        if (node instanceof SimpleName name) {
            node = name.getParent();
        }
        if (node instanceof QualifiedName qualifiedName) {
            qualifier = qualifiedName.getQualifier();
            binding = qualifiedName.resolveBinding();
        } else if (node instanceof FieldAccess fieldAccess) {
            qualifier = fieldAccess.getExpression();
            binding = fieldAccess.resolveFieldBinding();
        } else if (node instanceof MethodInvocation invocation) {
            qualifier = invocation.getExpression();
            binding = invocation.resolveMethodBinding();
        }
        // Field and method bindings both give their declaring class; any other binding, or none,
        // ends with no proposal.
        ITypeBinding declaringType = binding instanceof IMethodBinding method ? method.getDeclaringClass()
            : binding instanceof IVariableBinding variable ? variable.getDeclaringClass() : null;
        // An unqualified method call has no expression, so there is nothing to replace.
        if (!(qualifier instanceof Expression) || declaringType == null) {
            return;
        }
        // Erasure drops type arguments: a member declared in java.util.List<String> is qualified
        // as java.util.List.
        String typeName = declaringType.getErasure().getQualifiedName();
        ASTRewrite rewrite = ASTRewrite.create(qualifier.getAST());
        rewrite.replace(qualifier, rewrite.createStringPlaceholder(typeName, ASTNode.QUALIFIED_NAME), null);
        // The label shows only the simple name, while the code gets the qualified one.
        RewriteProposals.add(Messages.format("change.static.access.label", "Change access to static using \"{0}\"",
            new Object[] {declaringType.getName()}), context, rewrite, 7, proposals, ctx);
    }
}
