package com.install4j.c.e.dialogs;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Opens the chooser behind a browse button: either for an existing file or for a new file to be
 * created. Both return null when the user cancels.
 */
public interface FileChooserHandler {

    File chooseFile(ActionEvent e);

    File newFile(ActionEvent e);
}
