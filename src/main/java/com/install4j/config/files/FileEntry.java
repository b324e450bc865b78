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
    private transient boolean generated;
    private transient boolean hidden;

    public FileEntry(ProjectFile parent) {
        super(parent, ELEMENT_NAME);
    }

    /**
     * An entry with its own file mode, as the compiler makes for files it adds to the
     * distribution tree.
     */
    public FileEntry(ProjectFile parent, String fileMode) {
        this(parent);
        setFileMode(fileMode);
        setOverrideFileMode(true);
    }

    /**
     * Whether the compiler generated the file (like a VM options file) rather than taking it
     * from the project's files.
     */
    public boolean isGenerated() {
        return generated;
    }

    public void setGenerated(boolean generated) {
        this.generated = generated;
    }

    /**
     * Whether the entry is kept out of the views of the distribution tree.
     */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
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
