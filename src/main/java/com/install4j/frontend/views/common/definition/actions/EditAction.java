/*
 * Action that asks the definition tree panel to edit its current node. Its label, edit icon and
 * tooltip come from localized messages, and it is bound to the plain Enter key.
 */
package com.install4j.frontend.views.common.definition.actions;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.build.Messages2;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.definition.tree.EditTrigger;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Opens the properties of the selected node of a definition tree.
 */
public class EditAction extends LocalizedAction {
    private final DefinitionTreePanel tree;

    public EditAction(DefinitionTreePanel tree) {
        super(Messages2.message("definition.tree.edit.action", "Edit"), AppIcons.EDIT);
        this.tree = tree;
        setShortDescription(Messages2.message("definition.tree.edit.description", "Edit the selected entry"));
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // BUTTON is passed however the action fires, including from a menu or the Enter
        // accelerator.
        tree.editCurrentNode(EditTrigger.BUTTON);
    }
}
