/*
 * Editor support that adds the variable insert menu to the host editor's main menu, context popup
 * and toolbar, after the base entries. It builds one VariableEditorSupport with no file-path or
 * directory-path actions and confirmCompile false. The text-file action therefore exists whenever
 * COMPILER is among the kinds.
 */
package com.install4j.editor.variables2;

import com.welneria.codeeditor.editor.CodeEditorHost;
import com.welneria.codeeditor.editor.EditorSupport;
import com.welneria.internal.gui.menus.PopupMenuBuilder;
import com.install4j.config.i.VariableKind;
import com.install4j.editor.variables.VariableChooserContext;

import java.util.Set;

public class VariableCodeEditorDelegate extends EditorSupport implements VariableSupportProvider {
    private VariableEditorSupport support;

    public VariableCodeEditorDelegate(CodeEditorHost editor, VariableChooserContext context, Set<VariableKind> kinds) {
        super(editor);
        support = new VariableEditorSupport(editor, context, kinds, false, false, false);
    }

    @Override
    public VariableEditorSupport getSupport() {
        return support;
    }

    @Override
    public ToolbarActions getToolbarActions() {
        // The toolbar hook is the support's populateToolBar method.
        return support::populateToolBar;
    }

    @Override
    public void populateMenu(PopupMenuBuilder popupMenu) {
        super.populateMenu(popupMenu);
        support.populateEditorMenu(popupMenu);
    }

    @Override
    public void populatePopup(PopupMenuBuilder popupMenu) {
        super.populatePopup(popupMenu);
        support.populateEditorPopup(popupMenu);
    }
}
