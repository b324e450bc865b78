/*
 * Swing action that shows editor help. The constructor takes its tooltip and toolbar text from the
 * shared Swing messages and its icon from the application's help icon, and each invocation calls
 * showHelp on the panel passed at construction.
 */
package com.welneria.codeeditor.action;

import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.SwingMessages;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Shows help for the editor.
 */
public class HelpAction extends EditorAction<CodeEditorPanel> {

    public HelpAction(CodeEditorPanel editor) {
        super(editor);
        putValue(Action.SHORT_DESCRIPTION, SwingMessages.getMessageRef("help.description"));
        AppIcons.HELP.applyTo(this);
        setToolBarText(SwingMessages.getMessageRef("help.action"));
    }

    /**
     * The returned keymap constant names this action.
     */
    @Override
    protected @NotNull @Nls String getActionName() {
        return Keymap.HELP_ACTION;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        getEditor().showHelp();
    }
}
