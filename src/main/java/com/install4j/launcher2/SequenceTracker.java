package com.install4j.launcher2;

/**
 * Hands out the numeric ids of a project file or settings store. Ids read from a file are
 * reported with updateMaxId so that new ids continue after the largest one.
 */
public interface SequenceTracker {
    int nextId();

    /**
     * Undoes the last nextId, so an unused id is handed out again.
     */
    void releaseId();

    void updateMaxId(String maxIdString);
}
