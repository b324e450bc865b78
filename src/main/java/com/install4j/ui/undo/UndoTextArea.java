package com.install4j.ui.undo;

import com.install4j.undo.ChangeTarget;
import com.install4j.undo.UndoTextField;
import com.install4j.undo.ValueProvider;
import com.install4j.undo.ValueSource;
import com.install4j.undo.ViewActivatorProvider;

import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;

/**
 * A text area whose edits are recorded as undoable changes of a bound value.
 */
public class UndoTextArea extends JTextArea {
    private final UndoTextField undoSupport;

    public UndoTextArea(ViewActivatorProvider viewProvider, ChangeTarget editor) {
        undoSupport = new UndoTextField(this, viewProvider, editor);
    }

    /**
     * Shows the value from the source; later edits are written to the provider.
     */
    public void bind(@NotNull ValueSource<String> oldValue, @NotNull ValueProvider<String> valueProvider) {
        undoSupport.setUpdating(true);
        try {
            undoSupport.bind(oldValue, valueProvider);
        } finally {
            undoSupport.setUpdating(false);
        }
    }
}
