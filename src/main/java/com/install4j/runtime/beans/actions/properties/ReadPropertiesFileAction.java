package com.install4j.runtime.beans.actions.properties;

/**
 * Bean for the read properties file action, with the properties that ReadPropertiesFileActionBeanInfo describes.
 */
public class ReadPropertiesFileAction extends AbstractPropertiesFileAction {

    private String variableName = "";
    private boolean merge;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }
}
