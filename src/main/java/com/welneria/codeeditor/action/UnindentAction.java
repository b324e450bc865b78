/*
 * Swing action that unindents the selected lines through the code editor host. Unlike the other
 * editor actions, it sets only a small icon, with no tooltip or toolbar text, and names itself
 * with the keymap's unindent-selection constant.
 */
package com.welneria.codeeditor.action;

import com.welneria.codeeditor.editor.CodeEditorHost;
import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.internal.gui.BorderUtil;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Unindents the selected lines in the editor.
 */
public class UnindentAction extends EditorAction<CodeEditorHost> {

    public UnindentAction(CodeEditorHost editor) {
        super(editor);
        putValue(Action.SMALL_ICON, BorderUtil.UNINDENT_ICON);
    }

    @Override
    protected @NotNull @Nls String getActionName() {
        return Keymap.UNINDENT_SELECTION_ACTION;
    }

    /**
     * All work on the selection is left to the host's unindentSelection.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        getEditor().unindentSelection();
    }
}
