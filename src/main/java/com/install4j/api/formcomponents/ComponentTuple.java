package com.install4j.api.formcomponents;

import javax.swing.JComponent;

/**
 * The Swing components that the form panel created for one form component.
 */
public class ComponentTuple {

    private final JComponent leftComponent;
    private final JComponent centerComponent;

    public ComponentTuple(JComponent leftComponent, JComponent centerComponent) {
        this.leftComponent = leftComponent;
        this.centerComponent = centerComponent;
    }

    public JComponent getLeftComponent() {
        return leftComponent;
    }

    public JComponent getCenterComponent() {
        return centerComponent;
    }
}
