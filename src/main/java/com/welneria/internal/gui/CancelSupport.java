package com.welneria.internal.gui;

/**
 * Cancellation of long-running work by the user.
 */
public final class CancelSupport {
    private CancelSupport() {
    }

    /**
     * Thrown when the user cancelled the work.
     */
    public static class CanceledException extends RuntimeException {
        public CanceledException() {
            super("canceled");
        }

        public CanceledException(String message) {
            super(message);
        }
    }
}
