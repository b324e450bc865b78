/*
 * Lists the four kinds of DMG entry the dialog offers. Each constant ties a localized title to the
 * project node class for that kind and to the editor panel class that edits it.
 * ConfigureFilesDialog hands all values to its base class as the available types, and it refers to
 * FILE and ICON_LOCATION directly when deciding which choice to show.
 */
package com.install4j.dmg.entry;

import com.install4j.build.Messages2;
import com.install4j.config.macos.ExtractedArchiveEntry;
import com.install4j.config.macos.dmg.IconLocationEntry;
import com.install4j.config.macos.SymlinkEntry;
import com.install4j.config.macos.TopLevelFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.entry.panel.EntryPanel;

import org.jetbrains.annotations.NotNull;

public enum EntryType implements com.install4j.entry.panel.EntryType {
    FILE(Messages2.message("topLevel.entryType.file", "Regular file"), TopLevelFile.class, RegularFileEditor.class),
    SYMLINK(Messages2.message("topLevel.entryType.symlink", "Symbolic link"), SymlinkEntry.class, SymlinkEditor.class),
    EXTRACTED_ARCHIVE(Messages2.message("topLevel.entryType.extractedArchive", "Extracted archive"), ExtractedArchiveEntry.class, ExtractedArchiveEditor.class),
    ICON_LOCATION(Messages2.message("topLevel.entryType.iconLocation", "Icon location for extracted file"), IconLocationEntry.class, IconLocationEditor.class);

    /**
     * Localized display text, returned by toString instead of the constant name.
     */
    private final String title;
    /**
     * Project node class an entry of this kind is stored as; for example, SYMLINK maps to
     * SymlinkEntry.
     */
    private final Class<? extends ProjectNode> configClass;
    /**
     * Panel class used to edit this kind; for example, SYMLINK maps to SymlinkEditor.
     */
    private final Class<? extends EntryPanel> editorClass;

    EntryType(String title, Class<? extends ProjectNode> configClass, Class<? extends EntryPanel> editorClass) {
        this.title = title;
        this.configClass = configClass;
        this.editorClass = editorClass;
    }

    @Override
    @NotNull
    public Class<? extends ProjectNode> getConfigClass() {
        return configClass;
    }

    @Override
    @NotNull
    public Class<? extends EntryPanel> getPanelClass() {
        return editorClass;
    }

    @Override
    @NotNull
    public String getName() {
        // Returns the constant name, such as "ICON_LOCATION", rather than the title, so the value
        // stays the same in every language.
        return name();
    }

    @Override
    public String toString() {
        return title;
    }
}
