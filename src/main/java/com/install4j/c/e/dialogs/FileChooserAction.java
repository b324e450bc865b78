/*
 * Declares a chooser source that returns the files picked for a given action event and chooser
 * type.
 */
package com.install4j.c.e.dialogs;

import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;

public interface FileChooserAction extends ChooserSource {

    public Collection<File> chooseFiles(ActionEvent e, FileSystemChooserType chooserType);
}
