package com.install4j.runtime.beans.actions.misc;

/**
 * Bean for the add vm options action, with the properties that AddVmOptionsActionBeanInfo describes.
 */
public class AddVmOptionsAction extends AbstractModifyVmOptionsAction {

    private String[] vmOptions = new String[0];

    public String[] getVmOptions() {
        return vmOptions;
    }

    public void setVmOptions(String[] vmOptions) {
        this.vmOptions = vmOptions;
    }
}
