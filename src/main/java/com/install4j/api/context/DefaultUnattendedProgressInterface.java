/*
 * Keeps the latest status text, detail text, two percentages and an indeterminate flag in plain
 * fields, and showFailure does nothing. Only the cancel flag is volatile, so a cancel from one
 * thread is seen by a worker that polls isCancelled or the inherited checkCancelled.
 */
package com.install4j.api.context;

/**
 * Keeps the progress of an unattended operation without showing anything. Subclasses override the methods they
 * need to display the progress.
 */
public class DefaultUnattendedProgressInterface implements UnattendedProgressInterface {

    private String statusMessage = "";
    private String detailMessage = "";
    private int percentCompleted;
    private int secondaryPercentCompleted;
    private boolean indeterminateProgress;
    private volatile boolean cancelled;

    @Override
    public void setStatusMessage(String message) {
        // Stored exactly as given, including null.
        statusMessage = message;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public void setDetailMessage(String message) {
        detailMessage = message;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    @Override
    public void setPercentCompleted(int percent) {
        // Clamps the value to 0..100, so 150 is stored as 100 and -5 as 0.
        percentCompleted = Math.max(0, Math.min(100, percent));
    }

    @Override
    public int getPercentCompleted() {
        return percentCompleted;
    }

    @Override
    public void setSecondaryPercentCompleted(int percent) {
        // Uses the same clamping as the primary percentage.
        secondaryPercentCompleted = Math.max(0, Math.min(100, percent));
    }

    @Override
    public int getSecondaryPercentCompleted() {
        return secondaryPercentCompleted;
    }

    @Override
    public void setIndeterminateProgress(boolean indeterminateProgress) {
        this.indeterminateProgress = indeterminateProgress;
    }

    public boolean isIndeterminateProgress() {
        return indeterminateProgress;
    }

    @Override
    public void showFailure(String message) {
    }

    /**
     * Asks the running operation to stop at its next check.
     */
    public void cancel() {
        // No method clears the flag, so once an instance is cancelled it stays cancelled.
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
