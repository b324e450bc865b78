/*
 * Swing action for find-and-replace on a code editor host. It loads its own SVG icon once for the
 * class, labels itself from the editor message bundle with an English text passed alongside the
 * tooltip key, and forwards each trigger to replace on the host.
 */
package com.welneria.codeeditor.action;

import com.welneria.codeeditor.EditorIcons;
import com.welneria.codeeditor.EditorMessages;
import com.welneria.codeeditor.editor.CodeEditorHost;
import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.internal.gui.AppIcon;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Allows replacing text in the code editor.
 */
public class ReplaceAction extends EditorAction<CodeEditorHost> {

    /**
     * Because the field is static, the image is loaded once when the class initializes and every
     * ReplaceAction instance shares it.
     */
    private static final AppIcon icon = EditorIcons.loadImage("replace.svg");

    public ReplaceAction(CodeEditorHost host) {
        super(host);
        putValue(Action.SHORT_DESCRIPTION,
                EditorMessages.message("replace.description", "Find and replace text", new Object[0]));
        icon.applyTo(this);
        setToolBarText(EditorMessages.messageRef("replace.action"));
    }

    /**
     * The returned keymap constant names this action.
     */
    @Override
    protected @NotNull @Nls String getActionName() {
        return Keymap.REPLACE_ACTION;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        getEditor().replace();
    }
}
