package com.install4j.archive.dmg.writer;

import com.install4j.archive.FileArchiveEntry;

import java.io.File;

/**
 * A file in a DMG image. Sparse files (starting with zero bytes) may be stored sparsely.
 */
public class DmgFileEntry extends FileArchiveEntry {
    private boolean sparse;

    public DmgFileEntry(String path, int mode, File file) {
        super(path, mode, file);
    }

    public boolean isSparse() {
        return sparse;
    }

    public void setSparse(boolean sparse) {
        this.sparse = sparse;
    }
}
