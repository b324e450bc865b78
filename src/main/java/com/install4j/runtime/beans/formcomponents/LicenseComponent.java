/*
 * Shows a license text with accept and decline radio buttons below it. The constructor sets a
 * default displayed text. createCenterComponent wraps the superclass's text view in a panel and
 * adds the buttons. The three bean properties decide which button starts selected and whether the
 * buttons run across or down.
 */
package com.install4j.runtime.beans.formcomponents;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Bean for the license component, with the properties that LicenseComponentBeanInfo describes.
 */
public class LicenseComponent extends HtmlDisplayFormComponent {

    /**
     * False by default, so the decline button starts selected.
     */
    private boolean acceptInitiallySelected;
    private boolean readAllRequired;
    /**
     * Any value other than HORIZONTAL lays the buttons out vertically.
     */
    private AxisType radioButtonsAxisType = AxisType.VERTICAL;

    public LicenseComponent() {
        // Set at construction, so a new bean already has displayed text before any setter runs.
        setDisplayedText("The license agreement of ${compiler:sys.fullName}.");
    }

    public boolean isAcceptInitiallySelected() {
        return acceptInitiallySelected;
    }

    public void setAcceptInitiallySelected(boolean acceptInitiallySelected) {
        this.acceptInitiallySelected = acceptInitiallySelected;
    }

    public boolean isReadAllRequired() {
        return readAllRequired;
    }

    public void setReadAllRequired(boolean readAllRequired) {
        this.readAllRequired = readAllRequired;
    }

    public AxisType getRadioButtonsAxisType() {
        return radioButtonsAxisType;
    }

    public void setRadioButtonsAxisType(AxisType radioButtonsAxisType) {
        this.radioButtonsAxisType = radioButtonsAxisType;
    }

    /**
     * The license text with the accept and decline radio buttons below it.
     */
    @Override
    public JComponent createCenterComponent() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        // The superclass's center component fills the middle, and the buttons go in SOUTH so they
        // stay below the text.
        panel.add(super.createCenterComponent(), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        // For example, AxisType.HORIZONTAL puts the two buttons side by side, while VERTICAL
        // stacks them.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, radioButtonsAxisType == AxisType.HORIZONTAL ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        JRadioButton accept = new JRadioButton("I accept the agreement", acceptInitiallySelected);
        // The two initial states are opposites, so exactly one button starts selected.
        JRadioButton decline = new JRadioButton("I do not accept the agreement", !acceptInitiallySelected);
        // One shared group keeps the two choices exclusive when the user clicks.
        ButtonGroup buttonGroup = new ButtonGroup();
        for (JRadioButton radioButton : new JRadioButton[]{accept, decline}) {
            radioButton.setOpaque(false);
            buttonGroup.add(radioButton);
            buttonPanel.add(radioButton);
        }
        panel.add(buttonPanel, BorderLayout.SOUTH);
        return panel;
    }
}
