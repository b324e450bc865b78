package com.install4j.c.e.dialogs;

import javax.swing.JComponent;

/**
 * Receives the message of a failed input check together with the component that holds the
 * offending value, so the message can be shown next to it.
 */
public interface ValidationErrorListener {

    void validationError(String message, JComponent component);
}
