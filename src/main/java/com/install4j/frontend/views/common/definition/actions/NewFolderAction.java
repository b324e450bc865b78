/*
 * Action that tells the definition tree panel to create a new folder, using the folder icon and
 * the default label "New Folder". Unlike the delete, edit and rename actions, it sets no
 * accelerator.
 */
package com.install4j.frontend.views.common.definition.actions;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.build.Messages2;
import com.install4j.definition.tree.DefinitionTreePanel;

import java.awt.event.ActionEvent;

/**
 * Adds a folder to a definition tree.
 */
public class NewFolderAction extends LocalizedAction {
    private final DefinitionTreePanel tree;

    public NewFolderAction(DefinitionTreePanel tree) {
        super(Messages2.message("definition.tree.newFolder.action", "New Folder"), AppIcons.FOLDER);
        this.tree = tree;
        setShortDescription(Messages2.message("definition.tree.newFolder.description", "Add a folder"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tree.newFolder();
    }
}
