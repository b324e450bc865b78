package com.install4j.runtime.beans.actions.misc;

/**
 * Bean for the modify response file action, with the properties that ModifyResponseFileActionBeanInfo describes.
 */
public class ModifyResponseFileAction extends AbstractWriteResponseFileAction {

    private boolean addVariables;

    public boolean isAddVariables() {
        return addVariables;
    }

    public void setAddVariables(boolean addVariables) {
        this.addVariables = addVariables;
    }
}
