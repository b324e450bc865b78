/*
 * Archive entry backed by a file on disk, with optional packed and stored sizes and an overwrite
 * flag. Its size, timestamp and directory marking come from that file unless a stored size is set.
 */
package com.install4j.archive;

import java.io.File;

public class FileArchiveEntry extends ArchiveEntry {

    private File file;
    private long packedSize;
    /**
     * Zero means not set; getSize then reads the file's length instead.
     */
    private long storedSize;

    private boolean overwrite;

    public FileArchiveEntry(String path, File file) {
        super(path, 0);
        this.file = file;
    }

    public FileArchiveEntry(String path, int mode, File file) {
        super(path, mode);
        this.file = file;
    }

    public FileArchiveEntry(String path, int mode, File file, boolean overwrite) {
        super(path, mode);
        this.file = file;
        this.overwrite = overwrite;
    }

    public FileArchiveEntry(String path, int mode, File file, long packedSize, long storedSize) {
        super(path, mode);
        this.file = file;
        this.packedSize = packedSize;
        this.storedSize = storedSize;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public long getPackedSize() {
        return packedSize;
    }

    public void setPackedSize(long packedSize) {
        this.packedSize = packedSize;
    }

    public long getStoredSize() {
        return storedSize;
    }

    public void setStoredSize(long storedSize) {
        this.storedSize = storedSize;
    }

    @Override public long getSize() {
        // A set stored size wins; otherwise a plain file reports its length and a directory
        // reports 0. Example: stored size 0 and a 1200-byte file give 1200. With stored size zero
        // the file must not be null.
        return storedSize == 0 && !file.isDirectory() ? file.length() : storedSize;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    @Override
    public void markDirectory() {
        // Adds a trailing slash only for an existing directory whose path lacks one, so repeated
        // calls change nothing.
        if (file != null && file.isDirectory() && !path.endsWith("/")) {
            path = path + "/";
        }
    }

    @Override
    public long getLastModified() {
        return file.lastModified();
    }
}
