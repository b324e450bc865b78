/*
 * An editor action bound to one PropertiesEditor that starts the override flow by calling its
 * insertSelectedProperty. The description, the shared icon and the toolbar text are all applied
 * once in the constructor.
 */
package com.install4j.editor.properties.actions;

import com.welneria.codeeditor.action.EditorAction;
import com.welneria.internal.gui.AppIcon;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.editor.properties.PropertiesEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class OverrideMessageAction extends EditorAction<PropertiesEditor> {

    /**
     * Loaded once for the class; applyTo sets it on each new action instance.
     */
    private static final AppIcon icon = AppUi.loadIconSource("message_override.svg");

    public OverrideMessageAction(PropertiesEditor editor) {
        super(editor);
        putValue(Action.SHORT_DESCRIPTION, Messages2.message("editor.overrideMessage.description", "Override a system message with your own message"));
        icon.applyTo(this);
        setToolBarText(Messages2.message("editor.overrideMessage.toolbar", "Override#Message"));
    }

    @NotNull
    @Override
    @Nls
    protected String getActionName() {
        // The same text as the name under which OverrideMessageSupport registers its delegating
        // action with InputHandler.
        return "Override System Message";
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        getEditor().insertSelectedProperty();
    }
}
