/*
 * Carries the settings for changing one environment variable as independent fields with plain
 * accessors. The modification type defaults to APPEND, both strings start empty and the three
 * boolean flags start false.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the modify environment variable action, with the properties that ModifyEnvironmentVariableActionBeanInfo describes.
 */
public class ModifyEnvironmentVariableAction extends AbstractInstallOrUninstallAction {

    /**
     * Takes one of APPEND, PREPEND, SET or REMOVE, and the setter stores null as well.
     */
    private ModifyStringType type = ModifyStringType.APPEND;
    private String variableName = "";
    private String value = "";
    private boolean userSpecific;
    /**
     * The two revert flags are stored separately. Nothing here requires revertOnUninstallation to
     * be set before revertOnlyIfNotModified, so a bean can hold the second true while the first is
     * false.
     */
    private boolean revertOnUninstallation;
    private boolean revertOnlyIfNotModified;

    public ModifyStringType getType() {
        return type;
    }

    public void setType(ModifyStringType type) {
        this.type = type;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isUserSpecific() {
        return userSpecific;
    }

    public void setUserSpecific(boolean userSpecific) {
        this.userSpecific = userSpecific;
    }

    public boolean isRevertOnUninstallation() {
        return revertOnUninstallation;
    }

    public void setRevertOnUninstallation(boolean revertOnUninstallation) {
        this.revertOnUninstallation = revertOnUninstallation;
    }

    public boolean isRevertOnlyIfNotModified() {
        return revertOnlyIfNotModified;
    }

    public void setRevertOnlyIfNotModified(boolean revertOnlyIfNotModified) {
        this.revertOnlyIfNotModified = revertOnlyIfNotModified;
    }
}
