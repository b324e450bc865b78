/*
 * Edits a custom code entry for a directory whose JAR and ZIP archives are added, creating a
 * CustomCode.ScanDirectoryEntry. When classes are scanned, AbstractClassSelectionDialog expands
 * this entry through getJarFiles into one archive path entry per JAR.
 */
package com.install4j.c.e.e.customcode;

import com.install4j.config.application.CustomCode;
import com.install4j.build.Messages2;
import com.install4j.launcher.EntryMessages;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.entry.panel.DirectoryEntryPanel;

import org.jetbrains.annotations.NotNull;

public class ScanDirectoryEntryType extends DirectoryEntryPanel {

    public ScanDirectoryEntryType() {
        // The header key is shared with DirectoryEntryType; only the description differs.
        super(EntryMessages.get("entry.type.directory.header"), Messages2.html("customCode.scanDirectoryEntry.description", "Add all JAR and ZIP archives in the specified directory to the custom code for the installer."));
    }

    @Override
    public ProjectNode createConfig(@NotNull ProjectFile holder) {
        return new CustomCode.ScanDirectoryEntry(holder);
    }

    @Override
    public boolean validateInput() {
        return checkTextField(getTextField(), EntryMessages.get("entry.check.archivesDirectory.fragment"));
    }

    @Override
    protected String getDialogTitle() {
        return EntryMessages.get("entry.artifact.archivesDirectory.chooser.title");
    }
}
