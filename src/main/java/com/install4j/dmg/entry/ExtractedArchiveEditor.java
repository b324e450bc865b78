/*
 * Edits an extracted-archive entry, whose only setting is the path to a .tar.gz archive.
 * FileEntryPanel supplies the single path field and the file chooser, and the overrides supply the
 * label, description, filter and chooser title. Loading copies the stored source path into the
 * field, and saving writes the trimmed text back onto an ExtractedArchiveEntry, which createConfig
 * makes for a new entry.
 */
package com.install4j.dmg.entry;

import com.install4j.build.Messages2;
import com.install4j.config.macos.ExtractedArchiveEntry;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.entry.panel.FileEntryPanel;

import org.jetbrains.annotations.NotNull;

public class ExtractedArchiveEditor extends FileEntryPanel {
    public ExtractedArchiveEditor() {
        super(Messages2.message("topLevel.archiveField.label", "Archive:"), Messages2.message("topLevel.archive.description", "Adds the contents of a .tar.gz file to the DMG. The directory structure in the .tar.gz file, file permissions as well as symbolic links will be preserved."));
    }

    @Override
    protected String[] getFileExtensions() {
        // Extensions are given without dots. "gz" lets a name such as app.tar.gz match, and "tgz"
        // covers the short form.
        return new String[]{"gz", "tgz"};
    }

    @Override
    protected String getFilterDescription() {
        return Messages2.message("topLevel.archive.fileType", ".tar.gz archives");
    }

    @Override
    protected String getDialogTitle() {
        return Messages2.message("topLevel.archive.fileChooser.title", "Select a .tar.gz archive");
    }

    @Override
    public ProjectNode createConfig(@NotNull ProjectFile projectFile) {
        return new ExtractedArchiveEntry(projectFile);
    }

    @Override
    public boolean validateInput() {
        // Checks only the path field, passing a phrase that names the expected input for the
        // message shown when the check fails.
        return checkTextField(getTextField(), Messages2.message("topLevel.archiveField.name", "a .tar.gz archive"));
    }

    @Override
    public void loadFromConfig(@NotNull ProjectNode node) {
        // The cast assumes the node was made by createConfig or is otherwise an
        // ExtractedArchiveEntry, and any other node type throws.
        ExtractedArchiveEntry archive = (ExtractedArchiveEntry) node;
        getTextField().setText(archive.getSourcePath(false));
    }

    @Override
    public void saveToConfig(@NotNull ProjectNode node) {
        ((ExtractedArchiveEntry) node).setSourcePath(getTextField().getText().trim());
    }
}
