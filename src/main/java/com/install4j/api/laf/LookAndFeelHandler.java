package com.install4j.api.laf;

/**
 * Implemented by custom classes that set the look and feel of installer applications (look and feel type
 * "custom" in the project).
 */
public interface LookAndFeelHandler {

    /**
     * Called on the event dispatch thread before the first window is shown.
     */
    void applyLookAndFeel();
}
