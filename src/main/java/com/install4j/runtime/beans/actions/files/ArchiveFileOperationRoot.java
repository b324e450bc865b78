package com.install4j.runtime.beans.actions.files;

/**
 * Roots against which relative paths of archive-based file operations are resolved.
 */
public enum ArchiveFileOperationRoot {
    INSTALLATION_DIRECTORY("Installation directory"),
    ARCHIVE("Archive root");

    private final String label;

    ArchiveFileOperationRoot(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
