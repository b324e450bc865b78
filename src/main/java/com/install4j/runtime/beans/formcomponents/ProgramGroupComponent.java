/*
 * Holds program group chooser settings as bean properties and builds its center area. The area
 * stacks three widgets vertically: a text field with the initial group name, an empty list in a
 * scroll pane, and an all-users check box.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Bean for the program group component, with the properties that ProgramGroupComponentBeanInfo describes.
 */
public class ProgramGroupComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    /**
     * Empty by default, like the initial program group below.
     */
    private String variableName = "";
    private String initialProgramGroup = "";
    /**
     * True by default, which also makes the check box start checked.
     */
    private boolean allUsers = true;
    private boolean showWarningIfExists = true;
    private boolean fillVertical;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getInitialProgramGroup() {
        return initialProgramGroup;
    }

    public void setInitialProgramGroup(String initialProgramGroup) {
        this.initialProgramGroup = initialProgramGroup;
    }

    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public boolean isShowWarningIfExists() {
        return showWarningIfExists;
    }

    public void setShowWarningIfExists(boolean showWarningIfExists) {
        this.showWarningIfExists = showWarningIfExists;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    @Override
    public JComponent createCenterComponent() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JTextField textField = new JTextField(initialProgramGroup);
        // An alignment X of 0 left-aligns the child; BoxLayout lines up children by this value, so
        // every child needs the same value to keep their edges even.
        textField.setAlignmentX(0);
        panel.add(textField);
        // The list is created without entries.
        JScrollPane scrollPane = new JScrollPane(new JList<String>());
        scrollPane.setAlignmentX(0);
        panel.add(scrollPane);
        JCheckBox allUsersCheckBox = new JCheckBox("Create shortcuts for all users", allUsers);
        // Non-opaque so the panel background shows through.
        allUsersCheckBox.setOpaque(false);
        panel.add(allUsersCheckBox);
        return panel;
    }
}
