package com.welneria.internal.j;

/**
 * Receives the progress of a download in percent.
 */
public interface ProgressCallback {
    void updateProgress(int percent);
}
