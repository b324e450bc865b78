/*
 * Swing action that cuts the editor panel's selection. The constructor fills in the tooltip, icon
 * and toolbar text from the shared message and clipboard resources, and each invocation calls
 * clipboardCut on the panel it was built for.
 */
package com.welneria.codeeditor.action;

import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.clipboard.CutResources;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Cuts the selection of the editor to the clipboard.
 */
public class CutAction extends EditorAction<CodeEditorPanel> {

    public CutAction(CodeEditorPanel editor) {
        super(editor);
        putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessageRef("cut.description"));
        CutResources.ICON.applyTo(this);
        setToolBarText(SwingMessages.getMessageRef("cut.action"));
    }

    /**
     * The returned keymap constant names the action, separately from its display texts.
     */
    @Override
    protected @NotNull @Nls String getActionName() {
        return Keymap.CUT_ACTION;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        getEditor().clipboardCut();
    }
}
