/*
 * Holds the settings of a user and group picker and builds a text field with a select button as
 * its preview. The settings cover which kinds of principals are listed, whether several may be
 * chosen, local-only lookup, an optional create button and the names of several variables. The
 * preview reads none of these settings, so its layout is the same whatever they hold. The variable
 * names and the password component id are kept as plain strings and returned unchanged by the
 * getters.
 */
package com.install4j.runtime.beans.formcomponents;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Bean for the user selector component, with the properties that UserSelectorComponentBeanInfo describes.
 */
public class UserSelectorComponent extends LeadingLabelComponent {

    /**
     * Users and groups are both listed by default, while well-known principals, multiple
     * selection, local-only lookup and the create button all start switched off.
     */
    private boolean showUsers = true;
    private boolean showGroups = true;
    private boolean showWellKnownPrincipals;
    private boolean multipleSelection;
    private boolean onlyLocal;
    private boolean showCreateButton;
    /**
     * All four variable names and the component id start as empty strings rather than null.
     */
    private String userCreatedVariableName = "";
    private String localGroupVariableName = "";
    private String groupCreatedVariableName = "";
    /**
     * Holds the id of another form component as a plain string, and this class does not check that
     * such a component exists.
     */
    private String passwordFormComponentId = "";
    private String variableName = "";

    public boolean isShowUsers() {
        return showUsers;
    }

    public void setShowUsers(boolean showUsers) {
        this.showUsers = showUsers;
    }

    public boolean isShowGroups() {
        return showGroups;
    }

    public void setShowGroups(boolean showGroups) {
        this.showGroups = showGroups;
    }

    public boolean isShowWellKnownPrincipals() {
        return showWellKnownPrincipals;
    }

    public void setShowWellKnownPrincipals(boolean showWellKnownPrincipals) {
        this.showWellKnownPrincipals = showWellKnownPrincipals;
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public boolean isOnlyLocal() {
        return onlyLocal;
    }

    public void setOnlyLocal(boolean onlyLocal) {
        this.onlyLocal = onlyLocal;
    }

    public boolean isShowCreateButton() {
        return showCreateButton;
    }

    public void setShowCreateButton(boolean showCreateButton) {
        this.showCreateButton = showCreateButton;
    }

    public String getUserCreatedVariableName() {
        return userCreatedVariableName;
    }

    public void setUserCreatedVariableName(String userCreatedVariableName) {
        this.userCreatedVariableName = userCreatedVariableName;
    }

    public String getLocalGroupVariableName() {
        return localGroupVariableName;
    }

    public void setLocalGroupVariableName(String localGroupVariableName) {
        this.localGroupVariableName = localGroupVariableName;
    }

    public String getGroupCreatedVariableName() {
        return groupCreatedVariableName;
    }

    public void setGroupCreatedVariableName(String groupCreatedVariableName) {
        this.groupCreatedVariableName = groupCreatedVariableName;
    }

    public String getPasswordFormComponentId() {
        return passwordFormComponentId;
    }

    public void setPasswordFormComponentId(String passwordFormComponentId) {
        this.passwordFormComponentId = passwordFormComponentId;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    @Override
    public JComponent createCenterComponent() {
        // A horizontal gap of 5 pixels separates the field from the button. Because the field sits
        // in CENTER, it takes all the width left over after the button's preferred width.
        JPanel panel = new JPanel(new BorderLayout(5, 0));
        panel.setOpaque(false);
        panel.add(new JTextField(), BorderLayout.CENTER);
        panel.add(new JButton("Select..."), BorderLayout.EAST);
        return panel;
    }
}
