/*
 * Swing action that undoes the last edit by calling undo on its editor panel. Its tooltip and
 * toolbar label come from shared messages and its icon from the undo resources, matching
 * RedoAction's setup.
 */
package com.welneria.codeeditor.action;

import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.undo.UndoResources;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Undoes the last edit in the editor.
 */
public class UndoAction extends EditorAction<CodeEditorPanel> {

    public UndoAction(CodeEditorPanel editor) {
        super(editor);
        putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessageRef("undo.description"));
        UndoResources.ICON.applyTo(this);
        setToolBarText(SwingMessages.getMessageRef("undo.toolbar"));
    }

    /**
     * The returned keymap undo constant names this action.
     */
    @Override
    protected @NotNull @Nls String getActionName() {
        return Keymap.UNDO_ACTION;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        getEditor().undo();
    }
}
