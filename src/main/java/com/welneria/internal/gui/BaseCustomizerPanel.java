package com.welneria.internal.gui;

import javax.swing.JPanel;

/**
 * Base of the customizer panels of beans. A customizer builds itself in three steps, which subclasses
 * implement: the controls, the layout, then the event handlers.
 */
public abstract class BaseCustomizerPanel extends JPanel {

    /** Creates the components. */
    protected void setupControls() {
    }

    /** Lays out the components. */
    protected void setupComponent() {
    }

    /** Registers the listeners. */
    protected void setupEventHandlers() {
    }
}
