package com.welneria.internal.io.progress;

/**
 * Told how many bytes a copy or a digest computation has just processed, so that it can report
 * progress. It may stop the work by throwing InterruptedException.
 */
@FunctionalInterface
public interface DigestKey {
    void progressPerformed(long numberOfBytes) throws InterruptedException;
}
