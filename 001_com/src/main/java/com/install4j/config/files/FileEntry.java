package com.install4j.config.files;

import com.install4j.launcher2.ProjectFile;

import org.jetbrains.annotations.Nullable;

/**
 * Entry of the distribution tree for a single file. When the project's entries are expanded, one
 * such entry is made for every path of a {@link VariableEntry}, linked back to it.
 */
public class FileEntry extends BaseFileEntry {
    public static final String ELEMENT_NAME = "fileEntry";

    @Nullable
    private transient VariableEntry variableEntry;

    public FileEntry(ProjectFile parent) {
        super(parent, ELEMENT_NAME);
    }

    /**
     * The compiler variable entry this file was expanded from, or null for a file entry of its
     * own.
     */
    @Nullable
    public VariableEntry getVariableEntry() {
        return variableEntry;
    }

    public void setVariableEntry(@Nullable VariableEntry variableEntry) {
        this.variableEntry = variableEntry;
    }
}
