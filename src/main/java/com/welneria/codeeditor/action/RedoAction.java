/*
 * Swing action that redoes the last undone edit by calling redo on its editor panel. Its tooltip
 * comes from shared messages, its toolbar label from a separate "redo.toolbar" key, and its icon
 * from the undo resources.
 */
package com.welneria.codeeditor.action;

import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.undo.RedoResources;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Redoes the last undone edit in the editor.
 */
public class RedoAction extends EditorAction<CodeEditorPanel> {

    public RedoAction(CodeEditorPanel editor) {
        super(editor);
        putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessageRef("redo.description"));
        RedoResources.ICON.applyTo(this);
        setToolBarText(SwingMessages.getMessageRef("redo.toolbar"));
    }

    /**
     * The returned keymap constant names this action.
     */
    @Override
    protected @NotNull @Nls String getActionName() {
        return Keymap.REDO_ACTION;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        getEditor().redo();
    }
}
