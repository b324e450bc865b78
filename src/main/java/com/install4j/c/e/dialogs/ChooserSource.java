package com.install4j.c.e.dialogs;

import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * A file chooser handler that can also be asked for a directory instead of a file.
 */
public interface ChooserSource extends FileChooserHandler {

    File chooseFile(ActionEvent e, FileSystemChooserType chooserType);

    /**
     * Whether the chooser offers both files and directories.
     */
    boolean isDirectoryOrFile(ActionEvent e);
}
