/*
 * Gathers quick-assist proposals for the code under the editor selection by asking a series of JDT
 * fix factories whether they apply there. collectProposals calls each helper in a fixed order, and
 * each helper appends at most one ChangeProposal to the shared list, so the list order follows the
 * call order. Most helpers pass the covering node and the AST root to a factory, treat a null fix
 * as not applicable, build the change at once, set a localized display name and a relevance, and
 * drop the assist silently if building the change throws CoreException. The text block and switch
 * expression assists first adjust which node they hand to the factory.
 */
package com.welneria.codeeditor.analysis.eclipse.refactoring;

import com.welneria.codeeditor.analysis.eclipse.WorkingCopyContext;
import com.welneria.codeeditor.analysis.Messages;
import com.welneria.codeeditor.analysis.Proposal;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchExpression;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.manipulation.ChangeCorrectionProposalCore;
import org.eclipse.jdt.core.refactoring.CompilationUnitChange;
import org.eclipse.jdt.internal.corext.fix.AddInferredLambdaParameterTypesFixCore;
import org.eclipse.jdt.internal.corext.fix.AddVarLambdaParameterTypesFixCore;
import org.eclipse.jdt.internal.corext.fix.ChangeLambdaBodyToBlockFixCore;
import org.eclipse.jdt.internal.corext.fix.ChangeLambdaBodyToExpressionFixCore;
import org.eclipse.jdt.internal.corext.fix.ConvertLambdaToMethodReferenceFixCore;
import org.eclipse.jdt.internal.corext.fix.ConvertToMessageFormatFixCore;
import org.eclipse.jdt.internal.corext.fix.ConvertToStringBufferFixCore;
import org.eclipse.jdt.internal.corext.fix.ConvertToStringFormatFixCore;
import org.eclipse.jdt.internal.corext.fix.IProposableFix;
import org.eclipse.jdt.internal.corext.fix.InvertEqualsExpressionFixCore;
import org.eclipse.jdt.internal.corext.fix.JoinVariableFixCore;
import org.eclipse.jdt.internal.corext.fix.RemoveVarOrInferredLambdaParameterTypesFixCore;
import org.eclipse.jdt.internal.corext.fix.SplitVariableFixCore;
import org.eclipse.jdt.internal.corext.fix.StringConcatToTextBlockFixCore;
import org.eclipse.jdt.internal.corext.fix.SwitchExpressionsFixCore;
import org.eclipse.jdt.internal.ui.text.correction.QuickAssistProcessorUtil;
import org.eclipse.jdt.ui.text.java.IInvocationContext;

/**
 * Stateless: every member is static, and the only shared data is the list and the two contexts
 * passed in.
 */
public class QuickAssistProposals
{
    /**
     * The caller owns the list and this method only appends to it, so proposals already in the
     * list are kept. The same editorContext goes into every ChangeProposal, so all their edits are
     * later converted against that one working copy. Join is asked before split, so when both
     * apply the join proposal comes first.
     */
    static public void collectProposals(List<Proposal> proposals, IInvocationContext context, WorkingCopyContext editorContext)
    {
        addInferredLambdaParamTypes(proposals, context, editorContext);
        addVarLambdaParamTypes(proposals, context, editorContext);
        changeLambdaBodyToBlock(proposals, context, editorContext);
        changeLambdaBodyToExpression(proposals, context, editorContext);
        removeLambdaParamTypes(proposals, context, editorContext);
        convertToMethodReference(proposals, context, editorContext);
        convertToMessageFormat(proposals, context, editorContext);
        convertToStringBuilder(proposals, context, editorContext);
        convertToStringFormat(proposals, context, editorContext);
        convertToTextBlock(proposals, context, editorContext);
        convertToSwitchExpression(proposals, context, editorContext);

        joinVariableDeclaration(proposals, context, editorContext);
        splitVariableDeclaration(proposals, context, editorContext);
        invertEquals(proposals, context, editorContext);
    }

    private static void addInferredLambdaParamTypes(List<Proposal> proposals, IInvocationContext context, WorkingCopyContext editorContext)
    {
        ASTNode selectedNode = context.getCoveringNode();
        AddInferredLambdaParameterTypesFixCore fix = AddInferredLambdaParameterTypesFixCore.createAddInferredLambdaParameterTypesFix(
            context.getASTRoot(), selectedNode);
        if (fix != null)
        {
            // If createChange throws CoreException, the empty catch below drops this assist and
            // collection goes on with the next helper. The same pattern repeats in every helper.
            try
            {
                // The third argument is the relevance given to ChangeCorrectionProposalCore.
                // Values in this class run from 0 to 6, and this one uses 1. The change is created
                // here, not lazily, so a failure keeps the proposal out of the list.
                ChangeCorrectionProposalCore proposal = new ChangeCorrectionProposalCore(fix.getDisplayString(), fix.createChange(null), 1);

                // the fix may replace "var" parameter types instead of adding types
                proposal.setDisplayName(fix.getDisplayString().contains("var") ? Messages.getString("replace.var.with.lambda.param.type.label",
                                                                                                     " Replace \"var\" with inferred lambda parameter types")
                                                                               : Messages.getString("add.inferred.lambda.params.labels",
                                                                                                     "Add inferred lambda parameter types"));
                // Added only after the change and the label both succeeded, so the list never gets
                // a half-built proposal.
                proposals.add(new ChangeProposal(proposal, editorContext));
            }
            catch (CoreException e)
            {
            }
        }
    }

    private static void addVarLambdaParamTypes(List<Proposal> proposals, IInvocationContext context, WorkingCopyContext editorContext)
    {
        ASTNode selectedNode = context.getCoveringNode();
        AddVarLambdaParameterTypesFixCore fix = AddVarLambdaParameterTypesFixCore.createAddVarLambdaParameterTypesFix(context.getASTRoot(), selectedNode);
        if (fix != null)
        {
            try
            {
                // Relevance 6, the highest value used in this class.
                ChangeCorrectionProposalCore proposal = new ChangeCorrectionProposalCore(fix.getDisplayString(), fix.createChange(null), 6);

                // The label follows the fix's own display string. If its lower-cased form contains
                // "replace", the replace-with-var label is shown; otherwise the add-var label is
                // shown. For example, "Replace X" lower-cases to "replace x", which picks the
                // first label.
                proposal.setDisplayName(fix.getDisplayString().toLowerCase().contains("replace")
                                        ? Messages.getString("replace.lambda.param.type.with.var.label", "Replace lambda parameter types with \"var\"")
                                        : Messages.getString("add.var.lambda.param.type.labels", "Add \"var\" lambda parameter types"));

                proposals.add(new ChangeProposal(proposal, editorContext));
            }
            catch (CoreException e)
            {
            }
        }
    }

    private static void changeLambdaBodyToBlock(List<Proposal> proposals, IInvocationContext context, WorkingCopyContext editorContext)
    {
        ASTNode selectedNode = context.getCoveringNode();
        ChangeLambdaBodyToBlockFixCore fix = ChangeLambdaBodyToBlockFixCore.createChangeLambdaBodyToBlockFix(context.getASTRoot(), selectedNode);
        if (fix != null)
        {
            try
            {
                ChangeCorrectionProposalCore proposal = new ChangeCorrectionProposalCore(fix.getDisplayString(), fix.createChange(null), 1);
                // The localized label overrides the fix's own display string, which only seeds the
                // constructor. The fallback text is used when the key has no translation.
                proposal.setDisplayName(Messages.getString("change.body.to.block.label", "Change body expression to block"));
                proposals.add(new ChangeProposal(proposal, editorContext));
            }
            catch (CoreException e)
            {
            }
        }
    }

    private static void changeLambdaBodyToExpression(List<Proposal> proposals, IInvocationContext context, WorkingCopyContext editorContext)
    {
        ASTNode selectedNode = context.getCoveringNode();
        ChangeLambdaBodyToExpressionFixCore fix = ChangeLambdaBodyToExpressionFixCore.createChangeLambdaBodyToBlockFix(context.getASTRoot(), selectedNode);
        if (fix != null)
        {
            try
            {
                ChangeCorrectionProposalCore proposal = new ChangeCorrectionProposalCore(fix.getDisplayString(), fix.createChange(null), 1);
                // Same shape as the block assist. Only the factory, the label key and its fallback
                // text differ.
                proposal.setDisplayName(Messages.getString("change.body.to.expression.label", "Change body block to expression"));
                proposals.add(new ChangeProposal(proposal, editorContext));
            }
            catch (CoreException e)
            {
            }
        }
    }

    private static void removeLambdaParamTypes(List<Proposal> proposals, IInvocationContext context, WorkingCopyContext editorContext)
    {
        ASTNode selectedNode = context.getCoveringNode();
        // Removes both var and inferred types, so it can apply to the same lambdas as the two
        // adding helpers above. Each that applies adds its own proposal.
        RemoveVarOrInferredLambdaParameterTypesFixCore fix = RemoveVarOrInferredLambdaParameterTypesFixCore.createRemoveVarOrInferredLambdaParameterTypesFix(
            context.getASTRoot(), selectedNode);
        if (fix != null)
        {
            try
            {
                ChangeCorrectionProposalCore proposal = new ChangeCorrectionProposalCore(fix.getDisplayString(), fix.createChange(null), 1);
                proposal.setDisplayName(Messages.getString("remove.lambda.param.types.label", "Remove lambda parameter types"));
                proposals.add(new ChangeProposal(proposal, editorContext));
            }
            catch (CoreException e)
            {
            }
        }
    }

    private static void convertToMethodReference(List<Proposal> proposals, IInvocationContext context, WorkingCopyContext editorContext)
    {
        ASTNode selectedNode = context.getCoveringNode();
        ConvertLambdaToMethodReferenceFixCore fix = ConvertLambdaToMethodReferenceFixCore.createConvertLambdaToMethodReferenceFix(
            context.getASTRoot(), selectedNode);
        if (fix != null)
        {
            try
            {
                // Relevance 1, the same as most lambda assists here.
                ChangeCorrectionProposalCore proposal = new ChangeCorrectionProposalCore(fix.getDisplayString(), fix.createChange(null), 1);
                proposal.setDisplayName(Messages.getString("convert.to.method.reference.label", "Convert to method reference"));
                proposals.add(new ChangeProposal(proposal, editorContext));
            }
            catch (CoreException e)
            {
            }
        }
    }

    private static void convertToMessageFormat(List<Proposal> proposals, IInvocationContext context, WorkingCopyContext editorContext)
    {
        ASTNode selectedNode = context.getCoveringNode();
        ConvertToMessageFormatFixCore fix = ConvertToMessageFormatFixCore.createConvertToMessageFormatFix(context.getASTRoot(), selectedNode);
        if (fix != null)
        {
            try
            {
                // Relevance 0, the lowest used here, which it shares with the String.format
                // assist.
                ChangeCorrectionProposalCore proposal = new ChangeCorrectionProposalCore(fix.getDisplayString(), fix.createChange(null), 0);
                proposal.setDisplayName(Messages.getString("use.message.format.for.concat.label",
                                                            "Use \"MessageFormat\" for string concatenation"));
                proposals.add(new ChangeProposal(proposal, editorContext));
            }
            catch (CoreException e)
            {
            }
        }
    }

    private static void convertToStringBuilder(List<Proposal> proposals, IInvocationContext context, WorkingCopyContext editorContext)
    {
        ASTNode selectedNode = context.getCoveringNode();
        ConvertToStringBufferFixCore fix = ConvertToStringBufferFixCore.createConvertToStringBufferFix(context.getASTRoot(), selectedNode);
        if (fix != null)
        {
            try
            {
                // Relevance 1, above the MessageFormat and String.format assists, which both use
                // 0.
                ChangeCorrectionProposalCore proposal = new ChangeCorrectionProposalCore(fix.getDisplayString(), fix.createChange(null), 1);
                proposal.setDisplayName(Messages.getString("use.string.builder.for.concat.label", "Use \"StringBuilder\" for string concatenation"));
                proposals.add(new ChangeProposal(proposal, editorContext));
            }
            catch (CoreException e)
            {
            }
        }
    }

    private static void convertToStringFormat(List<Proposal> proposals, IInvocationContext context, WorkingCopyContext editorContext)
    {
        ASTNode selectedNode = context.getCoveringNode();
        ConvertToStringFormatFixCore fix = ConvertToStringFormatFixCore.createConvertToStringFormatFix(context.getASTRoot(), selectedNode);
        if (fix != null)
        {
            try
            {
                ChangeCorrectionProposalCore proposal = new ChangeCorrectionProposalCore(fix.getDisplayString(), fix.createChange(null), 0);
                proposal.setDisplayName(Messages.getString("use.string.format.for.concat.label", "Use \"String.format\" for string concatenation"));
                proposals.add(new ChangeProposal(proposal, editorContext));
            }
            catch (CoreException e)
            {
            }
        }
    }

    private static void convertToTextBlock(List<Proposal> proposals, IInvocationContext context, WorkingCopyContext editorContext)
    {
        // Instead of the raw covering node, a nearby assignment, declaration or infix expression
        // is chosen. Unlike most factories here, the text block factory takes this node alone,
        // without the AST root.
        ASTNode node = findConcatCandidate(context);
        if (node == null)
        {
            return;
        }

        // Typed as the IProposableFix interface. The remaining steps match the other helpers, with
        // relevance 5.
        IProposableFix fix = StringConcatToTextBlockFixCore.createStringConcatToTextBlockFix(node);
        if (fix == null)
        {
            return;
        }

        try
        {
            CompilationUnitChange change = fix.createChange(null);
            ChangeCorrectionProposalCore proposalCore = new ChangeCorrectionProposalCore(fix.getDisplayString(), change, 5);
            proposalCore.setDisplayName(Messages.getString("convert.string.concat.to.text.block.label", "Convert String concatenation to Text Block"));
            proposals.add(new ChangeProposal(proposalCore, editorContext));
        }
        catch (CoreException e)
        {
        }
    }

    /**
     * Prefers the covering node if it is one of the four candidate kinds, else its direct parent
     * if that is one, else the covering node unchanged. Example: with the caret on "a" in "a" +
     * "b", the covering node is the string literal and its parent is the InfixExpression, so the
     * infix expression is returned. Only one level up is checked, so a literal inside a
     * parenthesized concatenation returns the literal itself.
     */
    private static ASTNode findConcatCandidate(IInvocationContext context)
    {
        ASTNode covering = context.getCoveringNode();
        if ((covering instanceof Assignment) || (covering instanceof VariableDeclarationFragment) ||
            (covering instanceof FieldDeclaration) || (covering instanceof InfixExpression))
        {
            return covering;
        }

        ASTNode parent = covering.getParent();
        if ((parent instanceof Assignment) || (parent instanceof VariableDeclarationFragment) || (parent instanceof FieldDeclaration) ||
            (parent instanceof InfixExpression))
        {
            return parent;
        }

        // Returned even when it is no candidate kind. The factory then decides, and a null fix
        // ends the assist.
        return covering;
    }

    private static void convertToSwitchExpression(List<Proposal> proposals, IInvocationContext context, WorkingCopyContext editorContext)
    {
        ASTNode node = context.getCoveringNode();
        // A Block covering node means the caret sits between statements. The statement at the
        // selection offset is picked, so a switch statement there can still be converted.
        if ((node instanceof Block))
        {
            Block block = (Block)node;
            List statements = getStatements(block);
            // getIndex maps the selection offset to a position in the statement list. -1 means
            // none matched.
            int index = QuickAssistProcessorUtil.getIndex(context.getSelectionOffset(), statements);
            // Checking the upper bound as well keeps statements.get from being called with an
            // index past the end.
            if ((index != -1) && (index < statements.size()))
            {
                node = (ASTNode)statements.get(index);
            }
            else
            {
                return;
            }
        }
        else
        {
            // Climbs out of case labels and switch expressions. For example, the caret on a case
            // label gives a SwitchCase whose parent is the SwitchStatement, which then passes the
            // test below. Nested switch expressions are climbed through level by level.
            while (((node instanceof SwitchCase)) || ((node instanceof SwitchExpression)))
            {
                node = node.getParent();
            }
        }
        // Only a switch statement is offered the conversion. Any other node ends the method with
        // no proposal.
        if ((node instanceof SwitchStatement))
        {
            SwitchStatement statement = (SwitchStatement)node;

            SwitchExpressionsFixCore fixCore = SwitchExpressionsFixCore.createConvertToSwitchExpressionFix(statement);
            if (fixCore == null)
            {
                return;
            }

            try
            {
                CompilationUnitChange change = fixCore.createChange(null);
                // Relevance 2, between the lambda assists at 1 and the text block assist at 5.
                ChangeCorrectionProposalCore proposalCore = new ChangeCorrectionProposalCore(fixCore.getDisplayString(), change, 2);
                proposalCore.setDisplayName(Messages.getString("convert.to.switch.expression.label", "Convert to switch expression"));
                proposals.add(new ChangeProposal(proposalCore, editorContext));
            }
            catch (CoreException e)
            {
            }
        }
    }

    /**
     * block.statements() is a raw List in the JDT DOM, so this helper gives callers a
     * List<Statement> through an unchecked conversion.
     */
    private static List<Statement> getStatements(Block block)
    {
        return block.statements();
    }

    private static void splitVariableDeclaration(List<Proposal> proposals, IInvocationContext context, WorkingCopyContext editorContext)
    {
        ASTNode selectedNode = context.getCoveringNode();
        // A null fix means the covering node offers nothing to split, and no proposal is added.
        SplitVariableFixCore fix = SplitVariableFixCore.createSplitVariableFix(context.getASTRoot(), selectedNode);
        if (fix != null)
        {
            try
            {
                ChangeCorrectionProposalCore proposal = new ChangeCorrectionProposalCore(fix.getDisplayString(), fix.createChange(null), 1);
                proposal.setDisplayName(Messages.getString("split.variable.declaration.label", "Split variable declaration"));
                proposals.add(new ChangeProposal(proposal, editorContext));
            }
            catch (CoreException e)
            {
            }
        }
    }

    private static void joinVariableDeclaration(List<Proposal> proposals, IInvocationContext context, WorkingCopyContext editorContext)
    {
        ASTNode selectedNode = context.getCoveringNode();
        // Gets the same covering node and root as the split assist, and both proposals can appear
        // together when each factory returns a fix.
        JoinVariableFixCore fix = JoinVariableFixCore.createJoinVariableFix(context.getASTRoot(), selectedNode);
        if (fix != null)
        {
            try
            {
                ChangeCorrectionProposalCore proposal = new ChangeCorrectionProposalCore(fix.getDisplayString(), fix.createChange(null), 1);
                proposal.setDisplayName(Messages.getString("join.variable.declaration.label", "Join variable declaration"));
                proposals.add(new ChangeProposal(proposal, editorContext));
            }
            catch (CoreException e)
            {
            }
        }
    }

    private static void invertEquals(List<Proposal> proposals, IInvocationContext context, WorkingCopyContext editorContext)
    {
        ASTNode selectedNode = context.getCoveringNode();
        // Relevance 1, like the variable declaration assists.
        InvertEqualsExpressionFixCore fix = InvertEqualsExpressionFixCore.createInvertEqualsFix(context.getASTRoot(), selectedNode);
        if (fix != null)
        {
            try
            {
                ChangeCorrectionProposalCore proposal = new ChangeCorrectionProposalCore(fix.getDisplayString(), fix.createChange(null), 1);
                proposal.setDisplayName(Messages.getString("invert.equals.label", "Invert equals"));
                proposals.add(new ChangeProposal(proposal, editorContext));
            }
            catch (CoreException e)
            {
            }
        }
    }
}
