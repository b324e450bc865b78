package com.welneria.codeeditor.script;

import com.welneria.codeeditor.analysis.Completion;
import com.welneria.codeeditor.analysis.DeclarationInfo;
import com.welneria.codeeditor.analysis.HoverInfo;
import com.welneria.codeeditor.analysis.ProposalPreview;
import com.welneria.codeeditor.analysis.Proposal;
import com.welneria.codeeditor.analysis.RefactoringResult;
import com.welneria.codeeditor.analysis.ResolvedType;
import com.welneria.codeeditor.analysis.SignatureHelp;
import com.welneria.codeeditor.analysis.SourceRange;
import com.welneria.codeeditor.analysis.Documentation;
import com.welneria.codeeditor.analysis.TextRange;
import com.welneria.codeeditor.compiler.OffsetMapper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/**
 * Code analysis used by the editor for completion, hovers, diagnostics, formatting and
 * references.
 */
public interface AnalysisService {

    /**
     * Request completion proposals at the given position.
     *
     * @param content source code to check
     * @param position zero-based position in the source code
     * @param onCtrlSpace whether initiated by Ctrl+Space
     * @param callback callback to return the resulting proposals
     */
    void requestCompletions(String content, int position, boolean onCtrlSpace,
            Consumer<List<Completion>> callback);

    /**
     * Apply a completion proposal.
     *
     * @param proposal the proposal to apply
     */
    void applyCompletion(Completion proposal);

    /**
     * Return the completion for the given position, or null if there is none.
     *
     * @param content source code to check
     * @param position zero-based position in the source code
     */
    Completion getCompletionAt(String content, int position);

    /**
     * Request hover information at the given position.
     *
     * @param content source code to check
     * @param position zero-based position in the source code
     * @param callback callback to return the resulting information
     */
    void requestHover(String content, int position, Consumer<HoverInfo> callback);

    /**
     * Return the diagnostics for the given source code.
     *
     * @param content source code to check
     * @return the list of diagnostics
     */
    List<SourceRange> getDiagnostics(String content);

    /**
     * Get signature help for the invocation at the given position.
     */
    SignatureHelp getSignatureHelp(String content, int position, boolean full);

    /**
     * Request quick fixes at the given position.
     *
     * @param content source code
     * @param position current text position
     * @param problem the current error or warning
     * @param callback consumer to receive the change
     */
    void requestQuickFixes(String content, int position, String problem,
            Consumer<RefactoringResult> callback);

    /**
     * Return the edit to apply after a character has been typed.
     *
     * @param content source code
     * @param position position of the new character
     * @param typedChar the character just typed
     */
    RefactoringResult getTypedCharEdit(String content, int position, char typedChar);

    /**
     * Format the source code, or only the given range if it is not null.
     *
     * @param content source code
     * @param range optional range to format
     */
    RefactoringResult formatRange(String content, @Nullable TextRange range);

    /**
     * Look for a declaration at the given position.
     *
     * @param content  the source code
     * @param position zero-based position in the source code
     */
    DeclarationInfo getDeclarationAt(String content, int position);

    /**
     * Resolve a type for the given name prefix.
     *
     * @param content        the source code
     * @param namePrefix     the name to resolve
     * @param includePrivate whether private declarations are included
     */
    ResolvedType resolveType(String content, String namePrefix, boolean includePrivate);

    /**
     * Request an outline of the document.
     *
     * @param content  the source code
     * @param whenDone callback to receive the result
     */
    void requestOutline(String content, Consumer<ProposalPreview> whenDone);

    /**
     * Find references for the given selections synchronously.
     *
     * @param content    the document contents
     * @param selections all carets or selections
     * @return the found references
     */
    List<Proposal> findReferences(String content, List<SourceRange> selections);

    /**
     * Find references for the given selections asynchronously.
     *
     * @param content    the document contents
     * @param selections all carets or selections
     * @param whenDone   callback to receive the list result
     */
    void requestReferences(String content, List<SourceRange> selections,
            Consumer<List<Proposal>> whenDone);

    /**
     * Request the actions available for a range of text.
     *
     * @param content     the document contents
     * @param beginOffset text offset at the start of the range
     * @param endOffset   text offset at the end of the range
     * @param position    position in the range
     * @param removals    ranges passed along with the request
     * @param whenDone    callback to receive the results
     */
    void requestRange(String content, int beginOffset, int endOffset, int position,
            List<SourceRange> removals, Consumer<List<Proposal>> whenDone);

    void reset();

    /**
     * The request methods report through a Consumer. After cancelling, callers should not depend
     * on a pending callback either running or not running.
     */
    void cancelPending();

    /**
     * Looks up documentation by a file name rather than by content and position, unlike
     * requestDocumentation.
     */
    String getDocumentationText(String qualifiedNamesFileName);

    /**
     * Delivers its result through the callback instead of returning it. The position uses the same
     * zero-based offsets as the other lookups.
     */
    void requestDocumentation(String content, int position, Consumer<Documentation> callback);

    /**
     * Request the symbols of the document.
     *
     * @param content  the document contents
     * @param whenDone callback to receive the result
     */
    void requestSymbols(String content, Consumer<Documentation> whenDone);

    OffsetMapper getCompiler();

    int getVersion();

    /**
     * Work submitted here is not guaranteed to run on the event dispatch thread, so any Swing
     * state must be updated through SwingUtilities.invokeLater or similar.
     */
    ExecutorService getExecutor();
}
