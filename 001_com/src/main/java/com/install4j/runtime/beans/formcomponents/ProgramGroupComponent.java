package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.actions.jdbc.String;

/**
 * Bean for the program group component, with the properties that ProgramGroupComponentBeanInfo describes.
 */
public class ProgramGroupComponent extends AbstractFormComponent {

    private String variableName = "";
    private String initialProgramGroup = "";
    private boolean allUsers;
    private boolean showWarningIfExists;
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
}
