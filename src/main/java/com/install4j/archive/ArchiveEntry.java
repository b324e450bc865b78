/*
 * Models one archive entry as a slash-separated path plus an integer mode. Equality, ordering and
 * hashing all depend only on the path, so two entries with the same path count as duplicates in
 * sorted sets. Subclasses add file or link data and may override the directory marking, timestamp
 * and size hooks, whose base versions do nothing, guess or report zero.
 */
package com.install4j.archive;

import org.jetbrains.annotations.NotNull;

public class ArchiveEntry implements Cloneable, Comparable {

    /**
     * Protected so subclasses can rewrite it; the file subclass's directory marking appends a
     * slash to it.
     */
    protected String path;
    private int mode;

    public ArchiveEntry(String path, int mode) {
        this.path = path;
        this.mode = mode;
    }

    public ArchiveEntry(ArchiveEntry entry) {
        path = entry.path;
        mode = entry.mode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        // For "a/b/c.txt" the last slash is at index 3, giving "c.txt"; a path without a slash is
        // returned whole.
        int index = path.lastIndexOf('/');
        if (index == -1) {
            return path;
        } else {
            return path.substring(index + 1);
        }
    }

    public int getMode() {
        return mode;
    }

    public ArchiveEntry copy() {
        try {
            // Shallow field copy through Object.clone, which succeeds because the class implements
            // Cloneable; the catch only wraps the checked exception.
            return (ArchiveEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public int compareTo(@NotNull Object o) {
        return getPath().compareTo(((ArchiveEntry)o).getPath());
    }

    @Override
    public boolean equals(Object o) {
        return getPath().equals(((ArchiveEntry)o).getPath());
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }

    @Override
    public String toString() {
        // Mode is printed in octal after a leading zero, e.g. mode 420 shows as "[0644]".
        return path + " [0" + Integer.toOctalString(mode) + "]";
    }

    public void trimTrailingSlashes() {
        // Loops so that several trailing slashes go, e.g. "dir//" becomes "dir"; a path made only
        // of slashes ends up empty.
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() -1);
        }
    }

    public void markDirectory() {
    }

    public void stripLeadingSlash() {
        // Removes at most one leading slash.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
    }

    /**
     * Just a guess. Override to specify the correct value.
     */
    public long getLastModified() {
        return System.currentTimeMillis();
    }

    /**
     * We don't know the unpacked size. Some classes might override this.
     */
    public long getSize() {
        return 0;
    }
}
