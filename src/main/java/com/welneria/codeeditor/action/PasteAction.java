/*
 * Swing action that pastes the clipboard contents into the editor panel. It is set up like the
 * other clipboard actions, with a message-keyed tooltip, its own icon resource and toolbar text,
 * and it passes every trigger to clipboardPaste.
 */
package com.welneria.codeeditor.action;

import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.clipboard.PasteResources;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Pastes the clipboard contents into the editor.
 */
public class PasteAction extends EditorAction<CodeEditorPanel> {

    public PasteAction(CodeEditorPanel editor) {
        super(editor);
        putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessageRef("paste.description"));
        PasteResources.ICON.applyTo(this);
        setToolBarText(SwingMessages.getMessageRef("paste.action"));
    }

    @Override
    protected @NotNull @Nls String getActionName() {
        return Keymap.PASTE_ACTION;
    }

    /**
     * The event is not inspected; only the panel given to the constructor is used.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        getEditor().clipboardPaste();
    }
}
