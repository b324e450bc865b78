/*
 * Turns the compiler problems reported for one working copy into quick-fix proposals. getProposals
 * maps the problem ranges through the context's offset mapper into problem locations and into one
 * text range. It builds a single invocation context over that range and passes each location that
 * survives the duplicate filter to dispatchProblem. dispatchProblem picks a handler by problem ID,
 * and every handler appends to one shared proposal list. getProposals then keeps the first
 * proposal for each key, in insertion order. The handlers defined in this class return without
 * adding anything when the context has no working copy.
 */
package com.welneria.codeeditor.analysis.eclipse.quickfix;

import com.welneria.codeeditor.analysis.Messages;
import com.welneria.codeeditor.analysis.Proposal;
import com.welneria.codeeditor.analysis.SourceRange;
import com.welneria.codeeditor.analysis.TextRange;
import com.welneria.codeeditor.analysis.eclipse.ASTHelper;
import com.welneria.codeeditor.analysis.eclipse.WorkingCopyContext;
import com.welneria.codeeditor.analysis.eclipse.refactoring.CompilationUnitContext;
import com.welneria.codeeditor.compiler.OffsetMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.manipulation.CUCorrectionProposalCore;
import org.eclipse.jdt.core.refactoring.CompilationUnitChange;
import org.eclipse.jdt.internal.corext.fix.IProposableFix;
import org.eclipse.jdt.internal.corext.fix.UnimplementedCodeFixCore;
import org.eclipse.jdt.internal.corext.fix.UnusedCodeFixCore;
import org.eclipse.jdt.internal.ui.fix.UnnecessaryCodeCleanUpCore;
import org.eclipse.jdt.internal.ui.text.correction.proposals.FixCorrectionProposalCore;
import org.eclipse.jdt.internal.ui.text.correction.proposals.ReplaceCorrectionProposalCore;
import org.eclipse.jdt.ui.text.java.IInvocationContext;
import org.eclipse.jdt.ui.text.java.IProblemLocation;

/**
 * Static methods only; all state lives in the arguments and in the per-call proposal list and
 * handled-ID set.
 */
public class QuickFixProposals
{
  /**
   * One CompilationUnitContext spans from the smallest mapped start to the largest mapped end of
   * all problems, so a handler reading the selection sees the whole batch, not its own problem.
   * Exceptions thrown by handlers propagate to the caller and end the whole call.
   */
  public static List<Proposal> getProposals(List<SourceRange> problems,
      WorkingCopyContext ctx) throws Exception {
    ICompilationUnit cu = ctx.getCompilationUnit();
    CompilationUnit astRoot = ctx.getASTRoot();
    // Range covering all problems
    TextRange range = computeRange(problems, ctx.getOffsetMapper());
    final CompilationUnitContext context = new CompilationUnitContext(cu,
        range.getStart(), range.getLength(), astRoot);
    // Get problems from ctx
    List<IProblemLocation> locations = ASTHelper.toProblemLocations(problems,
        ctx.getOffsetMapper());
    // Handlers only append here. At the end a LinkedHashMap collapses duplicate keys and keeps
    // insertion order, e.g. proposals keyed A, B, A come back as [A (the first one), B].
    List<Proposal> proposals = new java.util.ArrayList<>();
    // Problem IDs seen so far in this call, shared with shouldHandleProblem so that each ID is
    // dispatched at most once per call.
    Set<Integer> handledProblems = new java.util.HashSet<>();
    // Handle the problems
    for (IProblemLocation problem : locations) {
      if (!shouldHandleProblem(problem, locations, handledProblems))
        continue;
      // Invoke the problem handler
      dispatchProblem(problem, proposals, context, ctx);
    }
    // Return proposals, keeping the first one for each key
    return new ArrayList<>(proposals.stream()
        .collect(Collectors.toMap(Proposal::getKey, Function.identity(),
            (p1, p2) -> p1, LinkedHashMap::new))
        .values());
  }

  /**
   * Decides by problem ID alone, so a second problem with the same ID at another offset is skipped
   * as well. The final Set.add returns false when the ID is already present, so true comes back at
   * most once per ID. For 570425394 the whole list is scanned, so a matching 16777218 entry
   * suppresses it whether it comes earlier or later; deepEquals compares the two argument arrays
   * element by element.
   */
  private static boolean shouldHandleProblem(IProblemLocation problem,
      List<IProblemLocation> problems, Set<Integer> handledProblems) {
    final int problemId = problem.getProblemId();
    // Avoid handling duplicate problems
    if (handledProblems.contains(problemId))
      return false;
    // Skip problem 570425394 if problem 16777218 is reported with the same
    // arguments
    if (problemId == 570425394) {
      for (IProblemLocation p : problems)
        if (p.getProblemId() == 16777218
            && Arrays.deepEquals(p.getProblemArguments(),
                problem.getProblemArguments())) {
          // Records the ID so that later locations with this ID are skipped without scanning the
          // list again.
          handledProblems.add(problemId);
          return false;
        }
    }
    // Flag
    return handledProblems.add(problemId);
  }

  /**
   * Case labels that share a handler are grouped together. IDs with no case fall to default and
   * add nothing. Each handler receives both the JDT invocation context and the working-copy
   * context.
   */
  private static void dispatchProblem(IProblemLocation problem,
      List<Proposal> proposals, IInvocationContext context,
      WorkingCopyContext ctx) throws Exception {
    final int problemId = problem.getProblemId();
    switch (problemId) {
      // 16777218 and 16777220 call the same method and differ only in the boolean flag: false
      // here, true below.
      case 16777218:
        ImportProblemFixes.addUnresolvedTypeProposals(problem, proposals, false,
            context, ctx);
        break;
      case 16777220:
        ImportProblemFixes.addUnresolvedTypeProposals(problem, proposals, true,
            context, ctx);
        break;
      case 16777233:
      case 16777235:
        TypeProblemFixes.addTypeMismatchProposals(problem, proposals, context, ctx);
        break;
      case 16777518:
      case 16777519:
      case 16777520:
      case 16777521:
      case 16777522:
      case 16777525:
      case 16777966:
      case 16777969:
      case 33554774:
      case 33554775:
      case 33554777:
      case 33554778:
      case 33555183:
      case 67109220:
      case 67109222:
      case 67109225:
      case 67109233:
      case 67109260:
      case 67109271:
      case 67109624:
      case 67109914:
        // Every ID in this group shares one call, which always passes the fixed argument 5.
        ModifierProblemFixes.addModifierProposals(problem, proposals, 5, context, ctx);
        break;
      case 16777549:
        ModifierProblemFixes.addMethodModifierProposals(context, problem, proposals, ctx);
        break;
      case 16777796:
        TypeProblemFixes.addIncompatibleTypeProposals(problem, proposals, context, ctx);
        break;
      case 33554515:
        LocalVariableProblemFixes.addVariableProposals(problem, proposals, context, ctx);
        break;
      case 67108948:
      case 570425420:
      case 570425422:
      case 603979893:
      case 603979895:
        MethodProblemFixes.addStaticAccessProposals(problem, proposals,
            context, ctx);
        break;
      case 67108969:
        AssignmentProblemFixes.addAssignmentProposals(problem, proposals, context, ctx);
        break;
      case 67109227:
      case 67109622:
      case 67109629:
      case 603979889:
        ModifierProblemFixes.addMemberModifierProposals(context, problem,
            proposals, ctx);
        break;
      case 67109264:
      case 67109627:
        addUnimplementedMethodsProposal(problem, proposals, context, ctx);
        break;
      case 67109265:
        // The groups up to 67109270 all call addChangeModifierProposals and differ only in the
        // ModifierAction they pass.
        ModifierProblemFixes.addChangeModifierProposals(problem, proposals,
            ModifierProblemFixes.ModifierAction.TO_NON_FINAL, context, ctx);
        break;
      case 67109269:
      case 67109273:
      case 67109274:
        ModifierProblemFixes.addChangeModifierProposals(problem, proposals,
            ModifierProblemFixes.ModifierAction.TO_VISIBLE, context, ctx);
        break;
      case 67109270:
        ModifierProblemFixes.addChangeModifierProposals(problem, proposals,
            ModifierProblemFixes.ModifierAction.TO_NON_STATIC, context, ctx);
        break;
      case 67109635:
      case 603979884:
        AssignmentProblemFixes.addAssignmentChangeProposals(problem, proposals, context, ctx);
        break;
      case 268435841:
      case 268435842:
      case 268435843:
      case 268435844:
      case 268435846:
        ImportProblemFixes.addImportProposals(problem, proposals, context, ctx);
        break;
      case 536870973:
        // Yields up to two removal variants for the same problem.
        addUnusedCodeProposals(proposals, problem, context,
            ctx);
        break;
      case 536871061:
      case 536871073:
        RemoveCodeProposals.addRemoveProposals(
            proposals, problem, context, ctx);
        break;
      case 553648309:
        addRemoveUnusedCastProposal(proposals, problem, context, ctx);
        break;
      case 1610612995:
        insertMissingQuoteFixes(problem, proposals,
            ctx);
        break;
      default:
        break;
    }
  }

  /**
   * Each offset is mapped before it is compared, so the result uses mapped coordinates. For
   * example, ranges that map to 10..20 and 5..12 give start 5 and end 20.
   */
  private static TextRange computeRange(java.util.List<SourceRange> ranges,
      OffsetMapper mapper) {
    int start = Integer.MAX_VALUE;
    int end = Integer.MIN_VALUE;
    for (SourceRange range : ranges) {
      start = Math.min(mapper.mapOffset(range.getStart()), start);
      end = Math.max(mapper.mapOffset(range.getEnd()), end);
    }
    return TextRange.create(start, end);
  }

  /**
   * Inserts one double quote character. The replaced length is 0, so no text is removed, and the
   * relevance is 0.
   */
  private static void insertMissingQuoteFixes(IProblemLocation problem,
      List<Proposal> proposals, WorkingCopyContext ctx) {
    // These proposals change the Java model working copy; without one they are not offered.
    if (ctx.getWorkingCopy() == null)
      return;
    // The search starts one character past the end of the problem. For example, offset 10 and
    // length 5 give 16. The problem offset and the line-break characters are passed as the other
    // search inputs.
    final int problemPos = problem.getOffset() + problem.getLength() + 1;
    int insertPos = com.welneria.codeeditor.analysis.eclipse.ASTHelper.findInsertPosition(
        problemPos, problem.getOffset(), "\n\r", ctx.getWorkingCopy());
    ReplaceCorrectionProposalCore core = new ReplaceCorrectionProposalCore(
        Messages.format("insert.missing.quote.label", "Insert missing quote",
            new Object[0]),
        ctx.getWorkingCopy(), insertPos, 0, "\"", 0);
    // ChangeProposal wraps the JDT proposal together with ctx.
    proposals.add(new com.welneria.codeeditor.analysis.eclipse.refactoring.ChangeProposal(core, ctx));
  }

  private static void addUnimplementedMethodsProposal(IProblemLocation problem,
      java.util.List<Proposal> proposals, IInvocationContext context,
      WorkingCopyContext ctx) {
    // These proposals change the Java model working copy; without one they are not offered.
    if (ctx.getWorkingCopy() == null)
      return;
    // When JDT builds no fix for this problem, nothing is added.
    final IProposableFix fix = UnimplementedCodeFixCore.createAddUnimplementedMethodsFix(
        context.getASTRoot(), problem);
    if (fix != null)
      try {
        // A null progress monitor is passed. On a CoreException the stack trace is printed and no
        // proposal is added, and dispatch goes on with the remaining problems.
        final CompilationUnitChange change = fix.createChange(null);
        // Relevance 10. The proposal targets the compilation unit named by the change itself.
        final CUCorrectionProposalCore core = new CUCorrectionProposalCore(
            Messages.format("add.unimplemented.methods.label",
                "Add unimplemented methods", new Object[0]),
            change.getCompilationUnit(), change, 10);
        proposals.add(new com.welneria.codeeditor.analysis.eclipse.refactoring.ChangeProposal(core, ctx));
      } catch (CoreException e) {
        e.printStackTrace();
      }
  }

  /**
   * Offers removal together with all assignments first, then the variant that keeps assignments
   * with side effects. Each variant is dropped on its own if JDT builds no fix for it.
   */
  private static void addUnusedCodeProposals(java.util.List<Proposal> proposals,
      IProblemLocation problem, IInvocationContext context,
      WorkingCopyContext ctx) {
    addUnusedMemberProposal(proposals, problem, true, context, ctx);
    addUnusedMemberProposal(proposals, problem, false, context, ctx);
  }

  private static void addUnusedMemberProposal(java.util.List<Proposal> proposals,
      IProblemLocation problem, boolean removeAllAssignments, IInvocationContext context,
      WorkingCopyContext ctx) {
    // These proposals change the Java model working copy; without one they are not offered.
    if (ctx.getWorkingCopy() == null)
      return;
    final UnusedCodeFixCore fix = UnusedCodeFixCore.createUnusedMemberFix(
        context.getASTRoot(), problem, removeAllAssignments);
    if (fix != null)
      try {
        CompilationUnitChange change = fix.createChange(null);
        // The member name shown in the label is extracted from the change's own name.
        String name = com.welneria.codeeditor.analysis.eclipse.ASTHelper.extractName(change.getName());
        final String label;
        if (removeAllAssignments)
          label = Messages.format("remove.0.with.assignments",
              "Remove \"{0}\" and all assignments", new Object[]{name});
        else
          label = Messages.format("remove.0.keep.assignments",
              "Remove \"{0}\", keep assignments with side effects",
              new Object[]{name});
        // The core is created with the change name and then given the formatted label as its
        // display name, so users see the label.
        CUCorrectionProposalCore core = new CUCorrectionProposalCore(
            change.getName(), change.getCompilationUnit(), change, 10);
        core.setDisplayName(label);
        proposals.add(new com.welneria.codeeditor.analysis.eclipse.refactoring.ChangeProposal(core, ctx));
      } catch (CoreException e) {
        e.printStackTrace();
      }
  }

  /**
   * Public, unlike the other handlers in this class. The fix is applied through a
   * FixCorrectionProposalCore backed by an unnecessary-code cleanup.
   */
  public static void addRemoveUnusedCastProposal(java.util.List<Proposal> proposals,
      IProblemLocation problem, IInvocationContext context, WorkingCopyContext ctx) {
    // These proposals change the Java model working copy; without one they are not offered.
    if (ctx.getWorkingCopy() == null)
      return;
    UnusedCodeFixCore fix = UnusedCodeFixCore.createRemoveUnusedCastFix(
        context.getASTRoot(), problem);
    if (fix != null) {
      // The option map passed to the cleanup sets the cast-removal key to true. A Hashtable
      // rejects null keys and values.
      Map<String, String> options = new Hashtable<>();
      options.put("cleanup.remove_unnecessary_casts", "true");
      FixCorrectionProposalCore core = new FixCorrectionProposalCore(fix,
          new UnnecessaryCodeCleanUpCore(options), 10, context);
      // The display name is set after construction, which replaces the default name of the fix
      // proposal.
      core.setDisplayName(
          Messages.format("remove.cast.label", "Remove cast", new Object[0]));
      proposals.add(new com.welneria.codeeditor.analysis.eclipse.refactoring.ChangeProposal(core, ctx));
    }
  }
}
