/*
 * Offers the snippets of the Eclipse engine in a choice dialog and inserts the chosen one at the
 * caret. The caret is then moved by the snippet's own offset. Nothing happens when the engine is
 * unavailable or has no snippets.
 */
package com.welneria.codeeditor.script.actions;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.codeeditor.action.EditorAction;
import com.welneria.codeeditor.analysis.Snippet;
import com.welneria.codeeditor.analysis.eclipse.EclipseEngine;
import com.welneria.codeeditor.script.CompletionEditor;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;

/**
 * Lets the user choose one of the code snippets of the editor and inserts it at the caret.
 */
public class InsertItemAction extends EditorAction<CompletionEditor<?, ?>> {

    public InsertItemAction(CompletionEditor<?, ?> editor) {
        super(editor);
        putValue(SHORT_DESCRIPTION, EditorMessages.message("insert.snippet.description", "Insert a code snippet"));
        setToolBarText(EditorMessages.message("insert.snippet.toolbar", "Insert#Snippet"));
    }

    @Override
    protected @NotNull String getActionName() {
        return EditorMessages.message("insert.snippet.action", "Insert Snippet");
    }

    @Override
    protected boolean requiresSelection() {
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!EclipseEngine.isAvailable()) {
            return;
        }
        List<Snippet> snippets = EclipseEngine.getEngine().getSnippets();
        if (snippets.isEmpty()) {
            return;
        }
        // Each label is the first abbreviation, " - ", then the description. A snippet with no
        // abbreviations makes get(0) throw.
        String[] labels = snippets.stream().map(s -> s.abbreviations().get(0) + " - " + s.description()).toArray(String[]::new);
        // Returns null on cancel, so the loop below matches nothing.
        Object choice = JOptionPane.showInputDialog(getEditor().getOwnerWindow(),
            EditorMessages.message("insert.snippet.prompt", "Snippet:"), getActionName(), JOptionPane.PLAIN_MESSAGE, null, labels, labels[0]);
        // Labels are built in snippet order, so a label's index is also the index of its snippet.
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(choice)) {
                Snippet snippet = snippets.get(i);
                // Read before inserting, so the offset counts from the start of the inserted text:
                // caret 10 and offset 4 give 14.
                int caret = getEditor().getCaretPosition();
                insertText(snippet.getText());
                getEditor().setCaretPosition(caret + snippet.getCaretOffset());
            }
        }
    }
}
