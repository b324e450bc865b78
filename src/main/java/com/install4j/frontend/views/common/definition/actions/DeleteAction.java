/*
 * Action that deletes the selected definition tree nodes through deleteSelectedNodes on the panel.
 * Its label, delete icon and tooltip come from localized messages.
 */
package com.install4j.frontend.views.common.definition.actions;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.build.Messages2;
import com.install4j.definition.tree.DefinitionTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Deletes the selected nodes of a definition tree after asking.
 */
public class DeleteAction extends LocalizedAction {
    private final DefinitionTreePanel tree;

    public DeleteAction(DefinitionTreePanel tree) {
        super(Messages2.message("definition.tree.delete.action", "Delete"), AppIcons.DELETE);
        this.tree = tree;
        setShortDescription(Messages2.message("definition.tree.delete.description", "Delete the selected entries"));
        // Modifier 0 binds the plain Delete key, with no Shift, Ctrl or other modifier.
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tree.deleteSelectedNodes();
    }
}
