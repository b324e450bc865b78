package com.install4j.archive;

import com.welneria.internal.util.ProgressMapper;

import java.io.IOException;

/**
 * Target for archive entries. complete() finishes the output after the last entry is added.
 */
public interface ArchiveSink {

    boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException;

    void complete() throws IOException, InterruptedException;

    void setProgressMapper(ProgressMapper progressMapper);

    interface CancelCheck {
        boolean isCanceled();
    }

    /**
     * This is just the size of all entries, not the output size.
     */
    long getTotalSize();
}
