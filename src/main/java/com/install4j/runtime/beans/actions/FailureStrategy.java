package com.install4j.runtime.beans.actions;

/**
 * What happens when an action fails.
 */
public enum FailureStrategy {
    /**
     * The failure is ignored and the next action is executed.
     */
    CONTINUE,
    /**
     * The user is asked whether to retry, ignore or quit.
     */
    ASK_USER,
    /**
     * The installer returns to the screen that started the action.
     */
    RETURN_TO_SCREEN,
    /**
     * The installer quits, with a rollback if configured.
     */
    QUIT
}
