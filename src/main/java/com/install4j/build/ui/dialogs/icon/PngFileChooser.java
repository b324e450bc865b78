/*
 * Supplies the image file table with PNG files through a multi-select file dialog, using the given
 * parent component and project frame. Single-file choice is unsupported and creating a new file
 * yields nothing.
 */
package com.install4j.build.ui.dialogs.icon;

import static com.install4j.build.Messages2.message;

import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.FileChooserHandler;
import com.install4j.c.e.dialogs.FileChoosers;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;

public class PngFileChooser implements FileChooserHandler {
    private static final String[] pngExtensions = {"png"};

    private Component parent;
    private ProjectFrame context;

    public PngFileChooser(Component parent, ProjectFrame context) {
        this.parent = parent;
        this.context = context;
    }

    @Override
    public File chooseFile(ActionEvent event) {
        // Only the multi-file path of this handler is supported.
        throw new UnsupportedOperationException();
    }

    public Collection<File> chooseFiles(ActionEvent event) {
        return FileChoosers.chooseMultipleFiles(parent, context, message("icon.choosePng.title", "Choose PNG image files with quadratic dimensions"),
                pngExtensions, message("icon.pngFiles.filter", "PNG files"));
    }

    @Override
    public File newFile(ActionEvent event) {
        // Yields no file, so no new file is created.
        return null;
    }
}
