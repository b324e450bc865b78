/*
 * A script editor action that supplies a tooltip, icon, toolbar label and fixed action name. On
 * each invocation it calls ScriptEditor.insertConfigId, which inserts the ID of a configuration
 * component.
 */
package com.install4j.editor.gallery.actions;

import com.welneria.codeeditor.action.EditorAction;
import com.welneria.internal.gui.AppIcon;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.editor.script.ScriptEditor;

import java.awt.event.ActionEvent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class InsertIdAction extends EditorAction<ScriptEditor> {
    /**
     * Loaded once for the class through AppUi, and attached to each new action instance in the
     * constructor.
     */
    private static final AppIcon ID_ICON = AppUi.loadIconSource("insert_id.svg");

    public InsertIdAction(ScriptEditor scriptEditor) {
        super(scriptEditor);
        putValue(SHORT_DESCRIPTION, Messages2.message("editor.insertId.description", "Insert the ID of a configuration component, like a file set or an installation component"));
        ID_ICON.attach(this);
        setToolBarText(Messages2.message("editor.insertId.toolbar", "Insert#ID"));
    }

    @NotNull
    @Override
    @Nls
    protected String getActionName() {
        return "Insert ID Of Configuration Component";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is ignored, and all the work happens in the editor.
        getEditor().insertConfigId();
    }
}
