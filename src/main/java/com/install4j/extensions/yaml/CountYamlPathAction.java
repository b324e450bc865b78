package com.install4j.extensions.yaml;

/**
 * Bean for the count yaml path action, with the properties that CountYamlPathActionBeanInfo describes.
 */
public class CountYamlPathAction extends AbstractYamlReadAction {

    private String path = "";
    private String variableName = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
