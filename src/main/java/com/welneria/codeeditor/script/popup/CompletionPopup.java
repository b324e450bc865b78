/*
 * Holds the latest completions and shows only those whose label starts with the text typed since
 * its replace start, ignoring case. The list is filtered again from the full set whenever
 * computeItems runs. Accepting a completion replaces the range from its start to the caret with
 * its insert text. It then places the caret and reports the completion to the analysis service.
 */
package com.welneria.codeeditor.script.popup;

import com.welneria.codeeditor.analysis.Completion;
import com.welneria.codeeditor.script.AnalysisService;
import com.welneria.codeeditor.editor.CodeEditorPanel;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.text.BadLocationException;

/**
 * The code completion list. Choosing a completion replaces the typed prefix with it.
 */
public class CompletionPopup extends SelectionPopup<Completion> {
    private final AnalysisService analysisService;
    /**
     * The full unfiltered list from the last showCompletions; empty until the first call.
     */
    private List<Completion> completions = List.of();

    public CompletionPopup(CodeEditorPanel editor, AnalysisService analysisService) {
        super(editor);
        this.analysisService = analysisService;
        getList().setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Completion completion = (Completion)value;
                // A non-empty detail is appended after two spaces and a colon, as in "size  :
                // int".
                String detail = completion.getDetail() == null || completion.getDetail().isEmpty() ? "" : "  : " + completion.getDetail();
                return super.getListCellRendererComponent(list, completion.getLabel() + detail, index, isSelected, cellHasFocus);
            }
        });
    }

    /**
     * Shows the completions; each is filtered by the prefix typed since.
     */
    public void showCompletions(List<Completion> completions) {
        this.completions = completions;
        showItems(computeItems());
    }

    @Override
    protected List<Completion> computeItems() {
        String text = getEditor().getText();
        int caret = getEditor().getCaretPosition();
        return completions.stream().filter(c -> {
            int start = c.getReplaceStart();
            // Drops a completion whose start lies after the caret or past the text, so substring
            // stays in range. With text "list.si", start 5 and caret 7, typed is "si". That keeps
            // "size" and drops "isEmpty".
            if (start > caret || start > text.length()) {
                return false;
            }
            String typed = text.substring(start, caret);
            // Fails when the typed text is longer than the label.
            return c.getLabel().regionMatches(true, 0, typed, 0, typed.length());
        }).toList();
    }

    public void hidePopup() {
        closePopup();
    }

    @Override
    protected void accept(Completion item) {
        insertCompletion(item);
    }

    /**
     * Replaces the text from the completion's start to the caret with the completion and places
     * the caret where the completion says.
     */
    public void insertCompletion(Completion completion) {
        CodeEditorPanel editor = getEditor();
        // Clamped to the caret, so a start past the caret deletes nothing; end is never below
        // start.
        int start = Math.min(completion.getReplaceStart(), editor.getCaretPosition());
        int end = Math.max(editor.getCaretPosition(), start);
        try {
            editor.getDocument().remove(start, end - start);
            editor.getDocument().insertString(start, completion.getInsertText(), null);
            // The cursor offset is capped at the insert length. Insert "size()" with offset 5 puts
            // the caret between the parentheses.
            editor.setCaretPosition(start + Math.min(completion.getCursorOffset(), completion.getInsertText().length()));
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        // Called only after the document edit has succeeded.
        analysisService.applyCompletion(completion);
    }
}
