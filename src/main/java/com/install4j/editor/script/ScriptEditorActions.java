/*
 * Editor support for ScriptEditor that combines completion with variable insertion and three
 * insert actions: configuration component ID, code gallery snippet and item. The static block
 * registers each action by name with InputHandler once per class load. Each registered action
 * finds the current ScriptEditor's support and returns that instance's own action. The popup, the
 * extra menu and the main menu each get a different selection of these actions on top of the
 * inherited entries.
 */
package com.install4j.editor.script;

import com.welneria.codeeditor.editor.EditorSupport;
import com.welneria.codeeditor.editor.actions.DelegatingEditorAction;
import com.welneria.codeeditor.script.CompletionSupport;
import com.welneria.codeeditor.script.actions.InsertItemAction;
import com.welneria.internal.gui.menus.PopupMenuBuilder;
import com.install4j.editor.variables.VariableChooserContext;
import com.install4j.editor.gallery.actions.InsertGalleryAction;
import com.install4j.editor.gallery.actions.InsertIdAction;
import com.install4j.editor.variables2.VariableEditorSupport;
import com.install4j.editor.variables2.VariableSupportProvider;
import com.install4j.editor.variables.actions.VariablePopupMenuAction;
import com.install4j.config.editor.JdkConfigConstants;
import com.jidesoft.editor.action.InputHandler;

import javax.swing.Action;

public class ScriptEditorActions extends CompletionSupport implements VariableSupportProvider {

    static {
        // register the insert actions for all script editors
        registerAction("Insert ID Of Configuration Component", ScriptEditorActions::getInsertIdAction);
        registerAction("Insert From Code Gallery", ScriptEditorActions::getInsertGalleryAction);
        registerAction(JdkConfigConstants.INSERT_ITEM_ACTION_NAME, ScriptEditorActions::getInsertItemAction);
    }

    /**
     * Registers the action.
     */
    protected static void registerAction(final String name, final EditorSupport.ActionFactory<ScriptEditorActions> factory) {
        InputHandler.addAction(name, new DelegatingEditorAction<ScriptEditor>(ScriptEditor.class) {
            @Override
            protected Action getAction(ScriptEditor editor) {
                // The cast needs the editor's support to be a ScriptEditorActions.
                // ScriptEditor.createSupport returns createActions(), whose declared type
                // guarantees this unless createSupport itself is overridden.
                return factory.supply((ScriptEditorActions)editor.getSupport());
            }
        });
    }

    private VariableEditorSupport completionSupport;
    private InsertIdAction insertIdAction;
    private InsertGalleryAction insertGalleryAction;
    private InsertItemAction insertItemAction;

    public ScriptEditorActions(ScriptEditor editor, VariableChooserContext editorModel) {
        super(editor);
        // Variable insertion is delegated to a separate VariableEditorSupport that covers the
        // fixed VARIABLE_SCOPES.
        this.completionSupport = new VariableEditorSupport(editor, editorModel, VariablePopupMenuAction.VARIABLE_SCOPES, false, false, false);
        this.insertIdAction = new InsertIdAction(editor);
        this.insertGalleryAction = new InsertGalleryAction(editor);
        this.insertItemAction = new InsertItemAction(editor);
    }

    @Override
    public VariableEditorSupport getSupport() {
        return completionSupport;
    }

    @Override
    public ToolbarActions getToolbarActions() {
        // Only the variable support fills the toolbar; the insert actions are placed in menus
        // only.
        return completionSupport::populateToolBar;
    }

    public InsertIdAction getInsertIdAction() {
        return insertIdAction;
    }

    public InsertGalleryAction getInsertGalleryAction() {
        return insertGalleryAction;
    }

    public InsertItemAction getInsertItemAction() {
        return insertItemAction;
    }

    public void populatePopup(final PopupMenuBuilder menu) {
        super.populatePopup(menu);

        completionSupport.populateEditorPopup(menu);
        // The popup gets only the ID action. Gallery and item go to the extra menu, and the main
        // menu gets ID and gallery but not item.
        menu.addAction(insertIdAction, PopupMenuBuilder.DEFAULT_GROUP);
    }

    @Override
    public void populateExtraMenu(final PopupMenuBuilder menu) {
        super.populateExtraMenu(menu);

        menu.addAction(insertGalleryAction, PopupMenuBuilder.DEFAULT_GROUP);
        menu.addAction(insertItemAction, PopupMenuBuilder.DEFAULT_GROUP);
    }

    @Override
    public void populateMenu(final PopupMenuBuilder menu) {
        super.populateMenu(menu);

        completionSupport.populateEditorMenu(menu);
        menu.addAction(insertIdAction, PopupMenuBuilder.DEFAULT_GROUP);
        menu.addAction(insertGalleryAction, PopupMenuBuilder.DEFAULT_GROUP);
    }

}
