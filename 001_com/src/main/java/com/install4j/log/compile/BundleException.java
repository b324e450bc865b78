package com.install4j.log.compile;

import com.install4j.api.context.UserCanceledException;

/**
 * A failure while building or resolving project files, with a message meant for the build log.
 * An exception without a message of its own stands for an error whose details were already
 * reported.
 */
public class BundleException extends Exception {

    public BundleException(String message) {
        super(message);
    }

    public BundleException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public BundleException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * True if the failure comes from the user canceling, such as a password prompt that was
     * closed.
     */
    public boolean isCanceled() {
        for (Throwable t = getCause(); t != null && t != t.getCause(); t = t.getCause()) {
            if (t instanceof UserCanceledException || t instanceof InterruptedException) {
                return true;
            }
            if (t instanceof BundleException) {
                return ((BundleException)t).isCanceled();
            }
        }
        return false;
    }

    /**
     * True if the details were already reported, so only the failure itself is left to show.
     */
    public boolean isHandled() {
        return getMessage() == null || getMessage().isEmpty();
    }
}
