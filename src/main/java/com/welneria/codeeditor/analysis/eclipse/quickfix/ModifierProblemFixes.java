/*
 * Removes, adds or swaps modifier keywords on the declaration at a problem. Most entry points find
 * the declaration with RewriteProposals.findModifierOwner. They edit its modifier list on one
 * ASTRewrite, through RewriteProposals.removeModifiers or a ListRewrite, and add a proposal only
 * when that rewrite actually changed something. The allowed-keyword sets decide which keywords
 * count as invalid for each kind of declaration, and allowedModifiers picks the set that applies.
 */
package com.welneria.codeeditor.analysis.eclipse.quickfix;

import com.welneria.codeeditor.analysis.Messages;
import com.welneria.codeeditor.analysis.Proposal;
import com.welneria.codeeditor.analysis.eclipse.WorkingCopyContext;

import java.util.List;
import java.util.Set;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.Modifier.ModifierKeyword;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jdt.ui.text.java.IInvocationContext;
import org.eclipse.jdt.ui.text.java.IProblemLocation;

/**
 * Quick fixes for modifiers that are not allowed, missing or in conflict.
 */
public class ModifierProblemFixes {

    /**
     * How a declaration's modifiers are changed.
     */
    public enum ModifierAction {
        /**
         * Chooses the branch in addChangeModifierProposals; TO_VISIBLE is handled by its default
         * branch.
         */
        TO_NON_FINAL, TO_VISIBLE, TO_NON_STATIC
    }

    /**
     * Used for every owner that allowedModifiers does not classify, such as local variables and
     * parameters, so only final survives there.
     */
    private static final Set<ModifierKeyword> LOCAL_MODIFIERS = Set.of(ModifierKeyword.FINAL_KEYWORD);
    private static final Set<ModifierKeyword> FIELD_MODIFIERS = Set.of(ModifierKeyword.PUBLIC_KEYWORD, ModifierKeyword.PROTECTED_KEYWORD,
        ModifierKeyword.PRIVATE_KEYWORD, ModifierKeyword.STATIC_KEYWORD, ModifierKeyword.FINAL_KEYWORD,
        ModifierKeyword.TRANSIENT_KEYWORD, ModifierKeyword.VOLATILE_KEYWORD);
    private static final Set<ModifierKeyword> CONSTRUCTOR_MODIFIERS = Set.of(ModifierKeyword.PUBLIC_KEYWORD,
        ModifierKeyword.PROTECTED_KEYWORD, ModifierKeyword.PRIVATE_KEYWORD);
    private static final Set<ModifierKeyword> METHOD_MODIFIERS = Set.of(ModifierKeyword.PUBLIC_KEYWORD, ModifierKeyword.PROTECTED_KEYWORD,
        ModifierKeyword.PRIVATE_KEYWORD, ModifierKeyword.STATIC_KEYWORD, ModifierKeyword.FINAL_KEYWORD,
        ModifierKeyword.ABSTRACT_KEYWORD, ModifierKeyword.SYNCHRONIZED_KEYWORD, ModifierKeyword.NATIVE_KEYWORD,
        ModifierKeyword.STRICTFP_KEYWORD);
    /**
     * For methods declared directly in an interface; protected, final, synchronized and native are
     * absent here, so those keywords get removed.
     */
    private static final Set<ModifierKeyword> INTERFACE_METHOD_MODIFIERS = Set.of(ModifierKeyword.PUBLIC_KEYWORD,
        ModifierKeyword.PRIVATE_KEYWORD, ModifierKeyword.STATIC_KEYWORD, ModifierKeyword.ABSTRACT_KEYWORD,
        ModifierKeyword.STRICTFP_KEYWORD, ModifierKeyword.DEFAULT_KEYWORD);
    /**
     * Local classes may not carry public, protected, private or static.
     */
    private static final Set<ModifierKeyword> LOCAL_TYPE_MODIFIERS = Set.of(ModifierKeyword.ABSTRACT_KEYWORD,
        ModifierKeyword.FINAL_KEYWORD, ModifierKeyword.STRICTFP_KEYWORD);
    private static final Set<ModifierKeyword> TYPE_MODIFIERS = Set.of(ModifierKeyword.PUBLIC_KEYWORD, ModifierKeyword.PROTECTED_KEYWORD,
        ModifierKeyword.PRIVATE_KEYWORD, ModifierKeyword.STATIC_KEYWORD, ModifierKeyword.FINAL_KEYWORD,
        ModifierKeyword.ABSTRACT_KEYWORD, ModifierKeyword.STRICTFP_KEYWORD);

    /**
     * Removes the modifiers that the declaration at the problem may not have.
     */
    public static void addModifierProposals(IProblemLocation problem, List<Proposal> proposals, int relevance,
                                            IInvocationContext context, WorkingCopyContext ctx) {
        ASTNode owner = RewriteProposals.findModifierOwner(problem.getCoveringNode(context.getASTRoot()));
        if (owner == null) {
            return;
        }
        Set<ModifierKeyword> allowed = allowedModifiers(owner);
        ASTRewrite rewrite = ASTRewrite.create(owner.getAST());
        // final and volatile are each allowed on a field but not together; when both are present
        // volatile is dropped, so private final volatile int x; keeps private final.
        boolean finalAndVolatile = owner instanceof FieldDeclaration field
            && Modifier.isFinal(field.getModifiers()) && Modifier.isVolatile(field.getModifiers());
        boolean removed = RewriteProposals.removeModifiers(rewrite, owner,
            keyword -> !allowed.contains(keyword) || (finalAndVolatile && keyword == ModifierKeyword.VOLATILE_KEYWORD));
        // No proposal is made when every keyword on the declaration is already allowed.
        if (removed) {
            RewriteProposals.add(Messages.format("remove.invalid.modifiers.label", "Remove invalid modifiers", new Object[0]),
                context, rewrite, relevance, proposals, ctx);
        }
    }

    private static Set<ModifierKeyword> allowedModifiers(ASTNode owner) {
        if (owner instanceof FieldDeclaration) {
            return FIELD_MODIFIERS;
        } else if (owner instanceof MethodDeclaration method) {
            // Only methods whose parent is an interface TypeDeclaration use the interface set;
            // methods in classes, enums, records and anonymous classes use METHOD_MODIFIERS.
            return method.isConstructor() ? CONSTRUCTOR_MODIFIERS
                : method.getParent() instanceof TypeDeclaration type && type.isInterface() ? INTERFACE_METHOD_MODIFIERS : METHOD_MODIFIERS;
        } else if (owner instanceof AbstractTypeDeclaration type) {
            // Covers classes, interfaces, enums, records and annotation types alike.
            return type.isLocalTypeDeclaration() ? LOCAL_TYPE_MODIFIERS : TYPE_MODIFIERS;
        }
        // Also reached by initializers and enum constants, which are body declarations of none of
        // the kinds above.
        return LOCAL_MODIFIERS;
    }

    /**
     * A class with abstract methods: makes the class abstract.
     */
    public static void addMethodModifierProposals(IInvocationContext context, IProblemLocation problem, List<Proposal> proposals,
                                                  WorkingCopyContext ctx) {
        ASTNode node = problem.getCoveringNode(context.getASTRoot());
        // Only a TypeDeclaration qualifies, so an enum or record holding the abstract method is
        // passed over in favour of an enclosing class, if there is one.
        while (node != null && !(node instanceof TypeDeclaration)) {
            node = node.getParent();
        }
        if (node instanceof TypeDeclaration type && !Modifier.isAbstract(type.getModifiers())) {
            AST ast = type.getAST();
            ASTRewrite rewrite = ASTRewrite.create(ast);
            ListRewrite modifiers = rewrite.getListRewrite(type, TypeDeclaration.MODIFIERS2_PROPERTY);
            // insertLast places abstract after the existing modifiers, so public class A becomes
            // public abstract class A.
            modifiers.insertLast(ast.newModifier(ModifierKeyword.ABSTRACT_KEYWORD), null);
            RewriteProposals.add(Messages.format("make.type.abstract.label", "Make type \"{0}\" abstract",
                new Object[] {type.getName().getIdentifier()}), context, rewrite, 5, proposals, ctx);
        }
    }

    /**
     * An abstract method where none may be, or an abstract method with a body: removes the
     * abstract modifier and gives the method a body if it has none.
     */
    public static void addMemberModifierProposals(IInvocationContext context, IProblemLocation problem, List<Proposal> proposals,
                                                  WorkingCopyContext ctx) {
        ASTNode owner = RewriteProposals.findModifierOwner(problem.getCoveringNode(context.getASTRoot()));
        if (!(owner instanceof MethodDeclaration method)) {
            return;
        }
        ASTRewrite rewrite = ASTRewrite.create(method.getAST());
        boolean removed = RewriteProposals.removeModifiers(rewrite, method, keyword -> keyword == ModifierKeyword.ABSTRACT_KEYWORD);
        // A method without a body gets an empty block, which alone is enough to offer the proposal
        // even if abstract was absent.
        if (method.getBody() == null) {
            Block body = method.getAST().newBlock();
            rewrite.set(method, MethodDeclaration.BODY_PROPERTY, body, null);
            removed = true;
        }
        if (removed) {
            RewriteProposals.add(Messages.format("remove.abstract.modifier.label", "Remove \"abstract\" modifier", new Object[0]),
                context, rewrite, 5, proposals, ctx);
        }
    }

    /**
     * Changes the modifiers of the declaration at the problem as the action says.
     */
    public static void addChangeModifierProposals(IProblemLocation problem, List<Proposal> proposals, ModifierAction action,
                                                  IInvocationContext context, WorkingCopyContext ctx) {
        ASTNode owner = RewriteProposals.findModifierOwner(problem.getCoveringNode(context.getASTRoot()));
        if (owner == null) {
            return;
        }
        AST ast = owner.getAST();
        ASTRewrite rewrite = ASTRewrite.create(ast);
        String label;
        boolean changed;
        switch (action) {
            // Each branch sets both label and changed, which Java requires before they are read
            // below.
            case TO_NON_FINAL -> {
                changed = RewriteProposals.removeModifiers(rewrite, owner, keyword -> keyword == ModifierKeyword.FINAL_KEYWORD);
                label = Messages.format("remove.final.modifier.label", "Remove \"final\" modifier", new Object[0]);
            }
            case TO_NON_STATIC -> {
                changed = RewriteProposals.removeModifiers(rewrite, owner, keyword -> keyword == ModifierKeyword.STATIC_KEYWORD);
                label = Messages.format("remove.static.modifier.label", "Remove \"static\" modifier", new Object[0]);
            }
            default -> {
                // Drops any existing access keyword before public is added, so private void m()
                // becomes public void m() rather than carrying two access keywords.
                RewriteProposals.removeModifiers(rewrite, owner, keyword -> keyword == ModifierKeyword.PRIVATE_KEYWORD
                    || keyword == ModifierKeyword.PROTECTED_KEYWORD || keyword == ModifierKeyword.PUBLIC_KEYWORD);
                // Only body declarations can take an access modifier; for a local variable or
                // parameter no proposal is made, even if a keyword was queued for removal.
                if (owner instanceof org.eclipse.jdt.core.dom.BodyDeclaration declaration) {
                    ListRewrite modifiers = rewrite.getListRewrite(declaration, declaration.getModifiersProperty());
                    // insertFirst puts public ahead of everything else in the modifier list,
                    // annotations included.
                    modifiers.insertFirst(ast.newModifier(ModifierKeyword.PUBLIC_KEYWORD), null);
                    changed = true;
                } else {
                    changed = false;
                }
                label = Messages.format("change.visibility.public.label", "Change visibility to \"public\"", new Object[0]);
            }
        }
        if (changed) {
            // The relevance of 6 reaches the proposal only when the context has a compilation
            // unit; RewriteProposals.add does not use it otherwise.
            RewriteProposals.add(label, context, rewrite, 6, proposals, ctx);
        }
    }
}
