/*
 * Editor support for the properties editor that adds an "Override System Message" action to both
 * the popup and the main menu, on top of the variable insertion it extends. A static initializer
 * registers a delegating action under that name with InputHandler once per class load. When
 * triggered, that action takes the current PropertiesEditor's support and returns its own
 * OverrideMessageAction, so each editor runs the action bound to itself.
 */
package com.install4j.editor.properties;

import com.welneria.codeeditor.editor.EditorSupport;
import com.welneria.codeeditor.editor.actions.DelegatingEditorAction;
import com.welneria.internal.gui.menus.PopupMenuBuilder;
import com.install4j.editor.variables.VariableChooserContext;
import com.install4j.editor.properties.actions.OverrideMessageAction;
import com.install4j.editor.variables2.VariableCodeEditorDelegate;
import com.install4j.config.i.VariableKind;
import com.jidesoft.editor.action.InputHandler;

import java.util.Set;

import javax.swing.Action;

public final class OverrideMessageSupport extends VariableCodeEditorDelegate {

    static {
        // register the override action for all properties editors
        registerAction("Override System Message", OverrideMessageSupport::getOverrideAction);
    }

    /**
     * Registers the action.
     */
    private static void registerAction(final String name, final EditorSupport.ActionFactory<OverrideMessageSupport> factory) {
        InputHandler.addAction(name, new DelegatingEditorAction<PropertiesEditor>(PropertiesEditor.class){
            protected Action getAction(PropertiesEditor editor) {
                // The cast relies on the editor's support being an OverrideMessageSupport. That
                // holds because PropertiesEditor is final and its createSupport returns
                // createPopup(); any other support type would throw ClassCastException here.
                return factory.supply((OverrideMessageSupport)editor.getSupport());
            }});
    }

    private OverrideMessageAction overrideAction;

    public OverrideMessageSupport(PropertiesEditor editor, VariableChooserContext editorModel, Set<VariableKind> configs) {
        super(editor, editorModel, configs);
        // One action per support instance, bound to this editor, so the popup, the main menu and
        // the registered input action all share this same object.
        overrideAction = new OverrideMessageAction(editor);
    }

    public OverrideMessageAction getOverrideAction() {
        return overrideAction;
    }


    public void populatePopup(final PopupMenuBuilder menu)
    {
        super.populatePopup(menu);
        // Added only after the inherited variable entries have been populated.
        menu.addAction(overrideAction, PopupMenuBuilder.DEFAULT_GROUP);
    }

    public void populateMenu(final PopupMenuBuilder menu)
    {
        super.populateMenu(menu);
        menu.addAction(overrideAction, PopupMenuBuilder.DEFAULT_GROUP);
    }
}
