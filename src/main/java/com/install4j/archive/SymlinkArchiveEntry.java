/*
 * Archive entry for a symbolic link, carrying the link's target path as given, alongside the usual
 * path and mode.
 */
package com.install4j.archive;

public class SymlinkArchiveEntry extends ArchiveEntry {
    private final String linkTarget;

    public SymlinkArchiveEntry(String path, int mode, String linkTarget) {
        super(path, mode);
        this.linkTarget = linkTarget;
    }

    public String getLinkTarget() {
        return linkTarget;
    }
}
