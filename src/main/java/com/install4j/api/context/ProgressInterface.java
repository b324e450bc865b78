package com.install4j.api.context;

/**
 * Receives the progress of long-running operations, such as the actions on a progress screen.
 */
public interface ProgressInterface {

    void setStatusMessage(String message);

    void setDetailMessage(String message);

    void setPercentCompleted(int percent);

    int getPercentCompleted();

    void setSecondaryPercentCompleted(int percent);

    int getSecondaryPercentCompleted();

    void setIndeterminateProgress(boolean indeterminateProgress);

    /**
     * Shows an error message to the user.
     */
    void showFailure(String message);

    /**
     * Returns whether the user has asked to cancel the operation.
     */
    boolean isCancelled();

    /**
     * Throws a {@link UserCanceledException} if the user has asked to cancel the operation.
     */
    default void checkCancelled() throws UserCanceledException {
        if (isCancelled()) {
            throw new UserCanceledException();
        }
    }
}
