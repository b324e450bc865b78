/*
 * Edits an archive custom code entry: the user picks a JAR or ZIP file through the inherited file
 * chooser, restricted to the inherited extension list, and the result is stored as a
 * CustomCode.ArchiveEntry. Validation is delegated to checkTextField, with a fragment that names
 * the missing input.
 */
package com.install4j.c.e.e.customcode;

import com.install4j.config.application.CustomCode;
import com.install4j.build.Messages2;
import com.install4j.launcher.EntryMessages;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.entry.panel.FileEntryPanel;

import org.jetbrains.annotations.NotNull;

public class ArchiveEntryType extends FileEntryPanel {
    public ArchiveEntryType() {
        // The inherited wildcardDescription is appended to the localized description text.
        super(EntryMessages.get("entry.type.archive.header"), Messages2.html("customCode.archiveEntry.description", "Add the specified JAR or ZIP archive to the custom code for the installer.") + wildcardDescription);
    }

    @Override
    protected String getDialogTitle() {
        return EntryMessages.get("entry.artifact.archive.chooser.title");
    }

    @Override
    protected String[] getFileExtensions() {
        // Returns the shared extension list inherited from FileEntryPanel, not a list defined
        // here.
        return fileExtensions;
    }

    @Override
    protected String getFilterDescription() {
        return EntryMessages.get("entry.artifact.archive.fileType.label");
    }

    @Override
    public ProjectNode createConfig(@NotNull ProjectFile holder) {
        return new CustomCode.ArchiveEntry(holder);
    }

    @Override
    public boolean validateInput() {
        return checkTextField(getTextField(), EntryMessages.get("entry.check.archive.fragment"));
    }
}
