package com.install4j.c.e.dialogs;

/**
 * Whether a Unix mode is edited for files or for directories.
 */
public enum FileType {
    FILE("644"),
    DIRECTORY("755");

    private final String defaultMode;

    FileType(String defaultMode) {
        this.defaultMode = defaultMode;
    }

    /**
     * The usual mode for this kind of entry, as three octal digits.
     */
    public String getDefaultMode() {
        return defaultMode;
    }
}
