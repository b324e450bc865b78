/*
 * Binds the editor's copy command to a Swing action. The constructor fills in the tooltip, icon
 * and toolbar text from the shared message and clipboard resources, and each trigger delegates to
 * the panel's clipboardCopy.
 */
package com.welneria.codeeditor.action;

import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.clipboard.CopyResources;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Copies the selection of the editor to the clipboard.
 */
public class CopyAction extends EditorAction<CodeEditorPanel> {

    public CopyAction(CodeEditorPanel editor) {
        super(editor);
        putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessageRef("copy.description"));
        CopyResources.ICON.applyTo(this);
        setToolBarText(SwingMessages.getMessageRef("copy.action"));
    }

    /**
     * The returned keymap constant names this action, separately from the localized texts set in
     * the constructor.
     */
    @Override
    protected @NotNull @Nls String getActionName() {
        return Keymap.COPY_ACTION;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The event is not inspected; only the panel given to the constructor is used.
        getEditor().clipboardCopy();
    }
}
