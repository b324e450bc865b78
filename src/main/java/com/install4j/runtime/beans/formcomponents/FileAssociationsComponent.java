/*
 * Builds the file associations area: a scrollable list fills the center. When selection buttons
 * are enabled, a row of All and None buttons is docked above or below the list. The three
 * properties are read only while createCenterComponent runs, so changing them later does not alter
 * a panel that is already built.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Bean for the file associations component, with the properties that FileAssociationsComponentBeanInfo describes.
 */
public class FileAssociationsComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    private boolean showSelectionButtons = true;
    private VerticalDockingPosition selectionButtonPosition = VerticalDockingPosition.BOTTOM;
    private boolean fillVertical = true;

    public boolean isShowSelectionButtons() {
        return showSelectionButtons;
    }

    public void setShowSelectionButtons(boolean showSelectionButtons) {
        this.showSelectionButtons = showSelectionButtons;
    }

    public VerticalDockingPosition getSelectionButtonPosition() {
        return selectionButtonPosition;
    }

    public void setSelectionButtonPosition(VerticalDockingPosition selectionButtonPosition) {
        this.selectionButtonPosition = selectionButtonPosition;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    @Override
    public JComponent createCenterComponent() {
        // Leaves a 5 pixel vertical gap between the list and the button row.
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.setOpaque(false);
        // The list starts with no entries.
        panel.add(new JScrollPane(new JList<String>()), BorderLayout.CENTER);
        if (showSelectionButtons) {
            // The buttons line up at the leading edge, 5 pixels apart.
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
            buttonPanel.setOpaque(false);
            buttonPanel.add(new JButton("All"));
            buttonPanel.add(new JButton("None"));
            // Only TOP puts the buttons above the list; BOTTOM and null both dock them below.
            panel.add(buttonPanel, selectionButtonPosition == VerticalDockingPosition.TOP ? BorderLayout.NORTH : BorderLayout.SOUTH);
        }
        return panel;
    }
}
