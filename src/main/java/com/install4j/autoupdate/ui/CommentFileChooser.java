/*
 * Supplies the comment-file dialog with file pickers limited to HTML and text files. Both methods
 * delegate to FileChoosers with the same extension list; creating a new file defaults to the first
 * extension in that list.
 */
package com.install4j.autoupdate.ui;

import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.FileChooserHandler;
import com.install4j.c.e.dialogs.FileChoosers;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;

public class CommentFileChooser implements FileChooserHandler {
    /**
     * Shared by both pickers as the file filter. Element 0 is also the default extension for new
     * files, so the order matters.
     */
    private static final String[] COMMENT_FILE_EXTENSIONS = new String[] {"html", "htm", "txt"};

    private JComponent parent;
    private ProjectFrame context;

    public CommentFileChooser(JComponent parent, ProjectFrame context) {
        this.parent = parent;
        this.context = context;
    }

    @Override
    public File chooseFile(ActionEvent event) {
        return FileChoosers.chooseSingleFile(parent, context, Messages2.message("autoUpdate.comments.chooseFile.title", "Choose file for comment text"), COMMENT_FILE_EXTENSIONS, Messages2.message("autoUpdate.comments.fileFilter", "HTML and text files"));
    }

    @Override
    public File newFile(ActionEvent event) {
        // The filter description is referenced by key here, while chooseFile supplies it with a
        // default text.
        return FileChoosers.chooseNewFile(parent, context, Messages2.message("autoUpdate.comments.newFile.title", "New file for comment text"), COMMENT_FILE_EXTENSIONS, Messages2.messageRef("autoUpdate.comments.fileFilter"), COMMENT_FILE_EXTENSIONS[0]);
    }

}
