package com.install4j.compiler.bundle;

/**
 * Selects which entries of a file tree {@link FileEntryExporter} writes.
 */
public enum ExportMode {
    /** Every file of the tree. */
    ALL,
    /** Only the configuration files: top-level files and the files below ".install4j". */
    CONFIG_FILES;

    boolean accepts(FileEntry entry) {
        if (this == ALL) {
            return true;
        }
        String path = entry.getPath();
        return path.indexOf('/') < 0 || path.startsWith(".install4j/");
    }
}
