/*
 * Supplies the two file dialogs that the selector panel passes to the localization file cell
 * editor. One dialog picks an existing resource bundle file and the other names a new one. Both
 * are filtered to .properties and .utf8 files under one description.
 */
package com.install4j.language.selector;

import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.FileChooserHandler;
import com.install4j.c.e.dialogs.FileChoosers;

import java.awt.event.ActionEvent;
import java.io.File;

public class ResourceFileChooser implements FileChooserHandler {

    /**
     * The extensions are listed without dots and are shared by both dialogs.
     */
    private static final String[] filterExtensions = {"properties", "utf8"};
    private static final String filterDescription = Messages2.message("languages.fileChooser.filter", "Resource bundles", new Object[0]);

    private ProjectFrame frame;

    public ResourceFileChooser(ProjectFrame frame) {
        this.frame = frame;
    }

    @Override
    public File chooseFile(ActionEvent event) {
        return FileChoosers.chooseSingleFile(frame, frame,
                Messages2.message("languages.fileChooser.choose.title", "Choose resource bundle file", new Object[0]),
                filterExtensions, filterDescription);
    }

    @Override
    public File newFile(ActionEvent event) {
        // The new-file dialog also passes "utf8" on its own, after the filter arguments.
        return FileChoosers.chooseNewFile(frame, frame,
                Messages2.message("languages.fileChooser.new.title", "New resource bundle file", new Object[0]),
                filterExtensions, filterDescription, "utf8");
    }
}
