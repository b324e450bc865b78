/*
 * Enumerates the five kinds of custom code entry. Each constant pairs a localized label with the
 * configuration node class stored in the project and the panel class that edits it. The entry
 * dialog lists values(), and the cell renderer in CustomCodeSelector uses toString as the row
 * label.
 */
package com.install4j.c.e.e.customcode;

import com.install4j.config.application.CustomCode;
import com.install4j.build.Messages2;
import com.install4j.launcher.EntryMessages;
import com.install4j.launcher2.ProjectNode;
import com.install4j.entry.panel.EntryPanel;

import org.jetbrains.annotations.NotNull;

public enum CustomCodeEntryType implements com.install4j.entry.panel.EntryType {

    /**
     * Labels are looked up once, when the enum class is initialized.
     */
    CLASS_FILE(Messages2.message("customCode.entryType.classFile.label", "Class file"), CustomCode.FileEntry.class, ClassFileEntryType.class),
    DIRECTORY(EntryMessages.get("entry.type.directory.label"), CustomCode.DirectoryEntry.class, DirectoryEntryType.class),
    SCAN_DIRECTORY(EntryMessages.get("entry.type.scanDirectory.label"), CustomCode.ScanDirectoryEntry.class, ScanDirectoryEntryType.class),
    ARCHIVE(EntryMessages.get("entry.type.archive.label"), CustomCode.ArchiveEntry.class, ArchiveEntryType.class),
    RESOURCE(Messages2.message("customCode.entryType.resourceFile.label", "Resource file"), CustomCode.ResourceEntry.class, ResourceEntryType.class);

    private final String label;
    private final Class<? extends ProjectNode> entryClass;
    private final Class<? extends EntryPanel> dialogClass;

    CustomCodeEntryType(String label, Class<? extends ProjectNode> entryClass, Class<? extends EntryPanel> dialogClass) {
        this.label = label;
        this.entryClass = entryClass;
        this.dialogClass = dialogClass;
    }

    @Override
    @NotNull
    public Class<? extends ProjectNode> getConfigClass() {
        return entryClass;
    }

    @Override
    @NotNull
    public Class<? extends EntryPanel> getPanelClass() {
        return dialogClass;
    }

    @Override
    @NotNull
    public String getName() {
        // getName returns the constant name as a stable identifier, while toString returns the
        // localized label, so renaming a constant changes getName.
        return name();
    }

    @Override
    public String toString() {
        return label;
    }
}
