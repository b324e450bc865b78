package com.install4j.log.compile;

import com.install4j.api.context.UserCanceledException;

/**
 * A failure while building or resolving project files, with a message meant for the build log.
 * A silent exception stands for a stop whose reason was already shown or that the user chose,
 * such as a canceled password prompt: it carries nothing more to report.
 */
public class BundleException extends Exception {

    private final boolean silent;

    public BundleException(boolean silent) {
        super((String)null);
        this.silent = silent;
    }

    public BundleException(String message) {
        super(message);
        this.silent = false;
    }

    public BundleException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.silent = false;
    }

    public BundleException(String message, Throwable cause) {
        super(message, cause);
        this.silent = false;
    }

    /**
     * True if the failure comes from the user canceling, such as a password prompt that was
     * closed.
     */
    public boolean isCanceled() {
        if (silent) {
            return true;
        }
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
        return silent;
    }
}
