/*
 * Stand-in for the commercial JIDE combobox class com.jidesoft.combobox.PopupPanel: only the
 * members this project calls.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The panel an {@link AbstractComboBox} shows below itself to choose a value. It holds the value
 * being chosen ({@link #getSelectedObject()}); the combo box takes it when the choice is confirmed.
 */
public class PopupPanel extends JPanel {
    public static final String SELECTED_OBJECT_PROPERTY = "selectedObject";

    private Object selectedObject;

    public PopupPanel() {
        this(new BorderLayout());
    }

    public PopupPanel(LayoutManager layout) {
        super(layout);
    }

    public Object getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(Object selectedObject) {
        Object old = this.selectedObject;
        this.selectedObject = selectedObject;
        firePropertyChange(SELECTED_OBJECT_PROPERTY, old, selectedObject);
    }
}
