package com.install4j.runtime.beans.actions.properties;

/**
 * Bean for the remove properties action, with the properties that RemovePropertiesActionBeanInfo describes.
 */
public class RemovePropertiesAction extends AbstractPropertiesFileAction {

    private String[] keyNames = new String[0];

    public String[] getKeyNames() {
        return keyNames;
    }

    public void setKeyNames(String[] keyNames) {
        this.keyNames = keyNames;
    }
}
