package com.install4j.api.screens;

import com.install4j.api.context.UserCanceledException;

/**
 * Text interaction with the user when an installer runs in console mode; handed to the console
 * handlers of screens and form environments.
 */
public interface Console {

    /**
     * Prints the message and asks for OK or Cancel; an empty answer gives the default.
     *
     * @throws UserCanceledException if the input has ended
     */
    boolean askOkCancel(String message, boolean defaultValue) throws UserCanceledException;

    /**
     * Prints the message and asks for Yes or No; an empty answer gives the default.
     *
     * @throws UserCanceledException if the input has ended
     */
    boolean askYesNo(String message, boolean defaultValue) throws UserCanceledException;

    /**
     * Waits until the user presses Enter.
     *
     * @throws UserCanceledException if the input has ended
     */
    void waitForEnter() throws UserCanceledException;
}
