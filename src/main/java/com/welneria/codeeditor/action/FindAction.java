/*
 * Swing action that opens text search on a code editor host rather than on a plain panel. Its
 * labels come from the editor's own message bundle, with an English text passed alongside the
 * tooltip key, and each trigger calls find on the host.
 */
package com.welneria.codeeditor.action;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.codeeditor.editor.CodeEditorHost;
import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.internal.gui.AppIcons;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Allows searching for text in the code editor.
 */
public class FindAction extends EditorAction<CodeEditorHost> {

    public FindAction(CodeEditorHost host) {
        super(host);
        putValue(Action.SHORT_DESCRIPTION,
                EditorMessages.message("find.description", "Find text", new Object[0]));
        AppIcons.FIND.applyTo(this);
        setToolBarText(EditorMessages.messageRef("find.action"));
    }

    /**
     * The returned keymap constant names this action, separately from the message keys used for
     * its labels.
     */
    @Override
    protected @NotNull @Nls String getActionName() {
        return Keymap.FIND_ACTION;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        getEditor().find();
    }
}
