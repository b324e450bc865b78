package com.install4j.runtime.beans.actions.update;

import com.install4j.runtime.beans.actions.net.DownloadAction;

/**
 * Bean for the check for update action, with the properties that CheckForUpdateActionBeanInfo describes.
 */
public class CheckForUpdateAction extends DownloadAction {

    private String variable = "";

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }
}
