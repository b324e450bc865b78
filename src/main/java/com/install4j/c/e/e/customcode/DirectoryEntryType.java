/*
 * Edits a custom code entry for a directory whose files are added recursively. It uses the
 * inherited directory chooser, requires the field through checkTextField, and creates a
 * CustomCode.DirectoryEntry, which AbstractClassSelectionDialog turns into one DirectoryPathEntry
 * when scanning for classes.
 */
package com.install4j.c.e.e.customcode;

import com.install4j.config.application.CustomCode;
import com.install4j.build.Messages2;
import com.install4j.launcher.EntryMessages;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.entry.panel.DirectoryEntryPanel;

import org.jetbrains.annotations.NotNull;

public class DirectoryEntryType extends DirectoryEntryPanel {

    public DirectoryEntryType() {
        // The header key is shared with ScanDirectoryEntryType, so only the description text tells
        // the two panels apart.
        super(EntryMessages.get("entry.type.directory.header"), Messages2.html("customCode.directoryEntry.description", "Add the specified directory to a special custom code jar file for the installer. All files in the directory will be added recursively."));
    }

    @Override
    public ProjectNode createConfig(@NotNull ProjectFile holder) {
        return new CustomCode.DirectoryEntry(holder);
    }

    @Override
    public boolean validateInput() {
        return checkTextField(getTextField(), EntryMessages.get("entry.directory.name"));
    }

    @Override
    protected String getDialogTitle() {
        return EntryMessages.get("entry.directory.chooser.title");
    }
}
