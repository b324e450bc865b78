package com.welneria.codeeditor.script;

import com.welneria.codeeditor.analysis.Completion;
import com.welneria.codeeditor.analysis.Documentation;
import com.welneria.codeeditor.analysis.Proposal;
import com.welneria.codeeditor.analysis.RefactoringResult;
import com.welneria.codeeditor.analysis.SignatureHelp;
import com.welneria.codeeditor.analysis.SourceEdit;
import com.welneria.codeeditor.analysis.SourceRange;
import com.welneria.codeeditor.analysis.TextRange;
import com.welneria.codeeditor.config.EditorConfig;
import com.welneria.codeeditor.editor.CodeEditorHost;
import com.welneria.codeeditor.editor.EditorSupport;
import com.welneria.codeeditor.jdk.AbstractJdkPanel;
import com.welneria.codeeditor.jdk.JdkConfigHost;
import com.welneria.codeeditor.jdk.JdkSpec;
import com.welneria.codeeditor.keymap.EditorSettings;
import com.welneria.codeeditor.keymap.KeymapFactory;
import com.welneria.codeeditor.script.popup.CompletionPopup;
import com.welneria.codeeditor.script.popup.ScrollingPopup;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;

import org.jetbrains.annotations.Nullable;

/**
 * The Java script editor: code completion, parameter hints, problem markers, formatting, quick
 * fixes and occurrence renaming, all computed by an {@link AnalysisService}.
 *
 * @param <J> the type of the JDK configurations the editor can use
 * @param <C> the type of the editor configuration
 */
public class CompletionEditor<J extends JdkSpec, C extends EditorConfig> extends CodeEditorHost {
    private static final int INSPECTION_DELAY_MS = 500;

    private final AnalysisService analysisService;
    private CompletionPopup completionPopup;
    private ScrollingPopup<String> hintPopup;
    private ScrollingPopup<Integer> searchPopup;
    private Timer inspectionTimer;
    private List<String> imports = new ArrayList<>();
    private List<SourceRange> problems = new ArrayList<>();
    private final List<Object> problemHighlights = new ArrayList<>();
    private String file;

    public CompletionEditor(AnalysisService analysisService, Window parent, KeymapFactory keymapFactory, String title) {
        super(parent, keymapFactory, title);
        this.analysisService = analysisService;
    }

    @Override
    protected void initEditor() {
        super.initEditor();
        completionPopup = new CompletionPopup(this, analysisService);
        completionPopup.setVisibleRows(getEditorSettings().getPopupHeight());
        hintPopup = new ScrollingPopup<>(this);
        searchPopup = new ScrollingPopup<>(this) {
            @Override
            protected void accept(Integer line) {
                gotoLine(line);
            }
        };
        setTabSize(getEditorSettings().getTabSize());
        addKeyEventHandler(new CompletionKeyHandler(this));
        inspectionTimer = new Timer(INSPECTION_DELAY_MS, e -> inspectCode());
        inspectionTimer.setRepeats(false);
    }

    @Override
    protected EditorSupport createSupport() {
        return new CompletionSupport(this);
    }

    @Override
    public CompletionSupport getSupport() {
        return (CompletionSupport)super.getSupport();
    }

    public AnalysisService getAnalysisService() {
        return analysisService;
    }

    public EditorSettings getEditorSettings() {
        return EditorSettings.getInstance();
    }

    public CompletionPopup getCompletionPopup() {
        return completionPopup;
    }

    /**
     * The popup of the code completion; the same as {@link #getCompletionPopup()}.
     */
    public CompletionPopup getSelectionPopup() {
        return completionPopup;
    }

    /**
     * The popup with the parameter hints.
     */
    public ScrollingPopup<String> getHintPopup() {
        return hintPopup;
    }

    /**
     * The popup with the lines found by quick search.
     */
    public ScrollingPopup<Integer> getSearchable() {
        return searchPopup;
    }

    /**
     * The names available to the script without declaration, such as its parameters.
     */
    public void setImports(@Nullable List<String> imports) {
        this.imports = imports == null ? new ArrayList<>() : new ArrayList<>(imports);
    }

    public List<String> getImports() {
        return imports;
    }

    /**
     * The path of the file the script is kept in for analysis; null if none.
     */
    @Nullable
    public String getFile() {
        return file;
    }

    public void setFile(@Nullable String file) {
        this.file = file;
    }

    @Override
    protected void textChanged() {
        super.textChanged();
        if (inspectionTimer != null) {
            inspectionTimer.restart();
        }
    }

    /**
     * Requests completions for the caret and shows them.
     *
     * @param auto whether the request comes from typing rather than from the completion key
     * @param insertSingle whether a single completion of an explicit request is inserted at once
     */
    public void showCompletions(boolean auto, boolean insertSingle) {
        int caret = getCaretPosition();
        analysisService.requestCompletions(getText(), caret, !auto, completions -> {
            if (completions == null || getCaretPosition() != caret) {
                return;
            }
            if (!auto && insertSingle && completions.size() == 1) {
                completionPopup.insertCompletion(completions.get(0));
            } else {
                completionPopup.showCompletions(completions);
            }
        });
    }

    /**
     * Shows the signatures of the method invoked at the caret.
     */
    public void showParameterInfo() {
        SignatureHelp help = analysisService.getSignatureHelp(getText(), getCaretPosition(), true);
        if (help != null && !help.isEmpty()) {
            hintPopup.showItems(help.getSignatures());
        }
    }

    /**
     * Applies the edits of the result, or shows its message.
     */
    public void applyEdit(Supplier<RefactoringResult> resultSupplier) {
        RefactoringResult result = resultSupplier.get();
        if (result == null) {
            return;
        }
        if (result.getMessage() != null) {
            JOptionPane.showMessageDialog(getOwnerWindow(), result.getMessage());
            return;
        }
        applyEdits(result.getSourceEdits());
    }

    /**
     * Applies the edits from the end of the text backwards and keeps the caret at its place
     * relative to the text before it.
     */
    public void applyEdits(List<SourceEdit> edits) {
        int caret = getCaretPosition();
        List<SourceEdit> sorted = new ArrayList<>(edits);
        sorted.sort(Comparator.comparingInt(SourceEdit::getOffset).reversed());
        try {
            for (SourceEdit edit : sorted) {
                getDocument().remove(edit.getOffset(), edit.getLength());
                getDocument().insertString(edit.getOffset(), edit.getText(), null);
                if (edit.getOffset() < caret) {
                    caret = Math.max(edit.getOffset(), caret + edit.getText().length() - edit.getLength());
                }
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        setCaretPosition(caret);
    }

    /**
     * Formats the selection, or the whole script if nothing is selected.
     */
    public void reformat() {
        TextRange range = hasSelection() ? TextRange.create(getSelectionStart(), getSelectionEnd()) : null;
        String text = getText();
        applyEdit(() -> analysisService.formatRange(text, range));
    }

    /**
     * Checks the script and marks its problems as the editor settings say.
     */
    @Override
    public void inspectCode() {
        EditorSettings settings = getEditorSettings();
        List<SourceRange> diagnostics = settings.isShowErrors() ? analysisService.getDiagnostics(getText()) : null;
        problems = new ArrayList<>();
        List<MarkerArea.Marker> markers = new ArrayList<>();
        if (diagnostics != null) {
            for (SourceRange diagnostic : diagnostics) {
                if (diagnostic.isError() || settings.isShowWarnings()) {
                    problems.add(diagnostic);
                    markers.add(new MarkerArea.Marker(diagnostic.getStart(), diagnostic.isError(), diagnostic.getMessage()));
                }
            }
        }
        getMarkerArea().setMarkers(markers);
        underlineProblems();
    }

    /**
     * Underlines the problems in the text: errors in red, warnings in yellow.
     */
    private void underlineProblems() {
        javax.swing.text.Highlighter highlighter = getTextComponent().getHighlighter();
        for (Object highlight : problemHighlights) {
            highlighter.removeHighlight(highlight);
        }
        problemHighlights.clear();
        for (SourceRange problem : problems) {
            java.awt.Color color = problem.isError() ? new java.awt.Color(0xD0, 0x30, 0x30) : new java.awt.Color(0xE0, 0xB0, 0x20);
            try {
                int end = Math.min(Math.max(problem.getEnd(), problem.getStart() + 1), getDocument().getLength());
                if (problem.getStart() < end) {
                    problemHighlights.add(highlighter.addHighlight(problem.getStart(), end, new UnderlinePainter(color)));
                }
            } catch (BadLocationException e) {
                // the text changed since the inspection; the next inspection marks it again
            }
        }
    }

    /**
     * Paints a line under the highlighted text.
     */
    private static class UnderlinePainter implements javax.swing.text.Highlighter.HighlightPainter {
        private final java.awt.Color color;

        UnderlinePainter(java.awt.Color color) {
            this.color = color;
        }

        @Override
        public void paint(java.awt.Graphics g, int start, int end, java.awt.Shape bounds, javax.swing.text.JTextComponent component) {
            try {
                java.awt.Rectangle first = component.modelToView2D(start).getBounds();
                java.awt.Rectangle last = component.modelToView2D(end).getBounds();
                g.setColor(color);
                int y = first.y + first.height - 1;
                int x2 = last.y == first.y ? last.x : component.getWidth();
                for (int x = first.x; x < x2; x += 4) {
                    g.drawLine(x, y, x + 2, y - 2);
                    g.drawLine(x + 2, y - 2, x + 4, y);
                }
            } catch (BadLocationException e) {
                // nothing to paint for a range outside the text
            }
        }
    }

    public List<SourceRange> getProblems() {
        return new ArrayList<>(problems);
    }

    /**
     * Moves the caret to the next (or previous) problem, wrapping around.
     */
    public void gotoProblem(boolean next) {
        if (problems.isEmpty()) {
            return;
        }
        int caret = getCaretPosition();
        SourceRange target = null;
        for (SourceRange problem : problems) {
            if (next ? problem.getStart() > caret && (target == null || problem.getStart() < target.getStart())
                : problem.getStart() < caret && (target == null || problem.getStart() > target.getStart())) {
                target = problem;
            }
        }
        if (target == null) {
            target = next ? problems.get(0) : problems.get(problems.size() - 1);
        }
        select(target.getStart(), target.getEnd());
    }

    /**
     * Requests quick fixes for the problem at the caret and applies them.
     */
    public void quickFix() {
        int caret = getCaretPosition();
        SourceRange problem = problems.stream().filter(p -> p.contains(caret)).findFirst().orElse(null);
        String message = problem != null ? problem.getMessage() : null;
        analysisService.requestQuickFixes(getText(), caret, message, result -> applyEdit(() -> result));
    }

    /**
     * Renames the element at the caret and all its occurrences in the script.
     */
    public void rename() {
        int caret = getCaretPosition();
        List<Proposal> occurrences = analysisService.findReferences(getText(),
            List.of(new SourceRange(caret, caret)));
        if (occurrences == null || occurrences.isEmpty()) {
            getToolkit().beep();
            return;
        }
        List<TextRange> ranges = new ArrayList<>();
        for (Proposal occurrence : occurrences) {
            if (occurrence instanceof com.welneria.codeeditor.analysis.AnalysisEngine.OccurrenceProposal proposal) {
                ranges.add(proposal.getRange());
            }
        }
        if (ranges.isEmpty()) {
            return;
        }
        String oldName = getText().substring(ranges.get(0).getStart(), ranges.get(0).getEnd());
        String newName = (String)JOptionPane.showInputDialog(getOwnerWindow(),
            com.welneria.codeeditor.EditorMessages.message("rename.prompt", "New name:"),
            com.welneria.codeeditor.EditorMessages.message("rename.title", "Rename"), JOptionPane.PLAIN_MESSAGE, null, null, oldName);
        if (newName == null || newName.equals(oldName) || !isJavaIdentifier(newName)) {
            return;
        }
        List<SourceEdit> edits = new ArrayList<>();
        for (TextRange range : ranges) {
            edits.add(new SourceEdit(range.getStart(), range.getLength(), newName));
        }
        applyEdits(edits);
    }

    private static boolean isJavaIdentifier(String name) {
        if (name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0))) {
            return false;
        }
        return name.chars().allMatch(Character::isJavaIdentifierPart);
    }

    /**
     * Lists the lines containing the selected text, or the word at the caret, for quick search.
     */
    public void quickSearch() {
        String word = getSelectedText();
        if (word == null || word.isEmpty()) {
            return;
        }
        List<Integer> lines = new ArrayList<>();
        String[] textLines = getText().split("\n", -1);
        for (int i = 0; i < textLines.length; i++) {
            if (textLines[i].contains(word)) {
                lines.add(i);
            }
        }
        searchPopup.showItems(lines);
    }

    /**
     * Shows the Javadoc of the element at the caret.
     */
    public void showJavadoc() {
        analysisService.requestDocumentation(getText(), getCaretPosition(), this::showDocumentation);
    }

    /**
     * Shows the documentation of the type with the qualified name, as linked from the help text.
     */
    public void showHelp(String qualifiedName) {
        analysisService.requestSymbols(qualifiedName, this::showDocumentation);
    }

    private void showDocumentation(@Nullable Documentation documentation) {
        if (documentation != null) {
            javax.swing.JEditorPane pane = new javax.swing.JEditorPane("text/html", "<html>" + documentation.getHtml() + "</html>");
            pane.setEditable(false);
            javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(pane);
            scrollPane.setPreferredSize(new java.awt.Dimension(600, 400));
            JOptionPane.showMessageDialog(getOwnerWindow(), scrollPane, documentation.title(), JOptionPane.PLAIN_MESSAGE);
        }
    }

    /**
     * Test-compiles the script.
     */
    public void testCompile() {
        analysisService.reset();
    }

    /**
     * The host of the JDK configurations; null if the editor has none.
     */
    @Nullable
    protected JdkConfigHost<J> getJdkConfigHost() {
        return null;
    }

    /**
     * The panel that selects the JDK in the editor settings.
     */
    public AbstractJdkPanel createJdkPanel(Window owner) {
        JdkConfigHost<J> host = getJdkConfigHost();
        return host != null ? host.createConfigPanel(owner) : new AbstractJdkPanel();
    }

    /**
     * Whether a configured JDK is used for the analysis instead of the running JRE.
     */
    protected boolean usesConfiguredJdk() {
        return false;
    }

    /**
     * Whether the class, given as a path like "com/example/Util", belongs to the application; its
     * documentation then comes with the application.
     */
    protected boolean isOwnClass(String className) {
        return false;
    }

    /**
     * The qualified class name for a class path like "com/example/Util".
     */
    protected String toClassName(String className) {
        return className.replace('/', '.');
    }

    /**
     * The JDK used for the analysis; null for the running JRE.
     */
    @Nullable
    public JdkSpec getJdk() {
        return null;
    }
}
