/*
 * Action that asks the file set tree to add an installation root when performed. Its name,
 * directory icon and tooltip come from localized messages with English defaults.
 */
package com.install4j.files.editor;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.build.Messages2;

import java.awt.event.ActionEvent;

/**
 * Adds an installation root to a file set of the distribution tree.
 */
public class NewRootAction extends LocalizedAction {
    private final FileSetTree tree;

    public NewRootAction(FileSetTree tree) {
        super(Messages2.message("files.tree.newRoot.action", "Add Installation Root"), AppIcons.DIRECTORY);
        this.tree = tree;
        setShortDescription(Messages2.message("files.tree.newRoot.description", "Add an installation root to the distribution tree"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tree.addInstallationRoot();
    }
}
