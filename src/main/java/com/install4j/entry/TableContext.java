package com.install4j.entry;

import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Supplies what entry dialogs and tables need from their surroundings: text fields decorated with a
 * variable chooser button and file and directory choosers.
 */
public interface TableContext {
    /**
     * The text field together with a button that inserts variables; the returned component is what
     * gets laid out.
     */
    JComponent decorate(JTextField textField);

    /**
     * @param option a further option of the decoration, such as whether the variable chooser also
     *               offers a check box or the field is multi-line
     */
    JComponent decorate(JTextField textField, boolean option);

    FileChooser createFileChooser(boolean allowExtensionProcessing);

    DirectoryChooser createDirectoryChooser(boolean allowExtensionProcessing);
}
