/*
 * Owns one VariablePopupMenuAction per editor and places its insert menu in editor menus and its
 * drop-down in the toolbar. The static block registers named actions with InputHandler once, when
 * the class loads. When one is triggered, it finds the current editor's support through
 * VariableSupportProvider and delegates to the matching action of that editor.
 */
package com.install4j.editor.variables2;

import com.welneria.codeeditor.editor.CodeEditorHost;
import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.codeeditor.editor.EditorSupport;
import com.welneria.codeeditor.editor.actions.DelegatingEditorAction;
import com.welneria.internal.gui.menus.PopupMenuBuilder;
import com.welneria.internal.gui.toolbar.Toolbar;
import com.install4j.config.i.VariableKind;
import com.install4j.editor.variables.VariableChooserContext;
import com.install4j.editor.variables.actions.VariablePopupMenuAction;
import com.jidesoft.editor.action.InputHandler;

import java.util.Set;

import javax.swing.Action;

public class VariableEditorSupport {
    private VariablePopupMenuAction variables;

    static {
        for (VariableKind kind : VariablePopupMenuAction.VARIABLE_SCOPES) {
            // These ids must equal the getActionName results of the actions they return
            // (kind.toString and the fixed names below), so renaming one side needs the other
            // changed too.
            registerAction(kind.toString(), popupAction -> popupAction.getActionsByScope().get(kind));
        }
        registerAction("Insert Contents Of Text File", VariablePopupMenuAction::getTextFileAction);
        registerAction("Insert File Path", VariablePopupMenuAction::getFilePathAction);
        registerAction("Insert Directory Path", VariablePopupMenuAction::getDirectoryPathAction);
        registerAction("Create I18N Key", VariablePopupMenuAction::getI18nAction);
    }

    public static void registerAction(final String id, final EditorSupport.ActionFactory<VariablePopupMenuAction> actionSupplier) {
        InputHandler.addAction(id, new DelegatingEditorAction<CodeEditorHost>(CodeEditorHost.class) {

            @Override
            protected Action getAction(CodeEditorHost editor) {
                // The editor's support must implement VariableSupportProvider, or this cast
                // throws. The supplier returns null for an action the editor did not create, such
                // as the file path action.
                return actionSupplier.supply(((VariableSupportProvider) editor.getSupport()).getSupport().getVariables());
            }
        });
    }

    public VariableEditorSupport(CodeEditorPanel panel, VariableChooserContext context, Set<VariableKind> modes, boolean createFilePathAction, boolean createDirPathAction, boolean confirmCompile) {
        variables = new VariablePopupMenuAction(panel, context, modes, createFilePathAction, createDirPathAction, confirmCompile);
    }

    public VariablePopupMenuAction getVariables() {
        return variables;
    }

    /**
     * A new menu is built on each call, because a Swing component can sit in only one parent.
     */
    public void populateEditorMenu(PopupMenuBuilder menu) {
        menu.addSeparator(PopupMenuBuilder.INSERT_GROUP);
        menu.add(variables.createInsertMenu(), PopupMenuBuilder.INSERT_GROUP);
    }

    public void populateEditorPopup(PopupMenuBuilder menu) {
        menu.addSeparator(PopupMenuBuilder.INSERT_GROUP);
        menu.add(variables.createInsertMenu(), PopupMenuBuilder.INSERT_GROUP);
    }

    public void populateToolBar(Toolbar toolbar) {
        toolbar.addSeparator(Toolbar.INSERT_GROUP);
        toolbar.addAction(variables, Toolbar.INSERT_GROUP);
    }
}
