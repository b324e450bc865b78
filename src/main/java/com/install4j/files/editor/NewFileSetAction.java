/*
 * Action that asks the file set tree to add a file set when performed. Its name, folder icon and
 * tooltip come from localized messages with English defaults.
 */
package com.install4j.files.editor;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.build.Messages2;

import java.awt.event.ActionEvent;

/**
 * Adds a file set to the distribution tree.
 */
public class NewFileSetAction extends LocalizedAction {
    private final FileSetTree tree;

    public NewFileSetAction(FileSetTree tree) {
        super(Messages2.message("files.tree.newFileset.action", "Add File Set"), AppIcons.FOLDER);
        this.tree = tree;
        setShortDescription(Messages2.message("files.tree.newFileset.description", "Add a file set to the distribution tree"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tree.addFileSet();
    }
}
