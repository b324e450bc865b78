package com.install4j.runtime.beans.actions.misc;

/**
 * Bean for the modify classpath action, with the properties that ModifyClasspathActionBeanInfo describes.
 */
public class ModifyClasspathAction extends AbstractModifyVmOptionsAction {

    private String[] entries = new String[0];
    private ModifyStringType type = ModifyStringType.APPEND;

    public String[] getEntries() {
        return entries;
    }

    public void setEntries(String[] entries) {
        this.entries = entries;
    }

    public ModifyStringType getType() {
        return type;
    }

    public void setType(ModifyStringType type) {
        this.type = type;
    }
}
