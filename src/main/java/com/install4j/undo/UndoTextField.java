/*
 * Connects a text component's document to the editor's UndoBinder: every undoable document edit
 * triggers bindTextComponent, which compares the trimmed text with the stored value.
 */
package com.install4j.undo;

import com.install4j.launcher.Messages2;

import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;

public class UndoTextField {
    private ValueSource<String> valueSource;
    private ValueProvider<String> valueSink;
    private boolean updating;
    private JTextComponent textComponent;

    public UndoTextField(JTextComponent textComponent, ViewActivatorProvider viewProvider, ChangeTarget editor) {
        this.textComponent = textComponent;
        textComponent.getDocument().addUndoableEditListener(e -> {
            if (updating) {
                return;
            }
            if (valueSource == null || valueSink == null) {
                throw new RuntimeException(Messages2.message("undo.text.config.not.initialized.message", "Text component config was not initialized"));
            }
            // Called once per document edit, so each typed character that changes the trimmed text
            // adds its own edit.
            editor.getUndoManager().bindTextComponent(valueSource, valueSink, textComponent, viewProvider.createViewActivator());
        });
    }

    public void bind(@NotNull ValueSource<String> oldValue, @NotNull ValueProvider<String> valueProvider) {
        this.valueSource = oldValue;
        this.valueSink = valueProvider;
        // Unlike the other bind methods, this one leaves the updating flag unchanged; setUpdating
        // is the means to have document events ignored.
        String text = oldValue.get(false);
        textComponent.setText(text);
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }
}
