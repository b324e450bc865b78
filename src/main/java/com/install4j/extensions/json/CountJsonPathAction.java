package com.install4j.extensions.json;

/**
 * Bean for the count json path action, with the properties that CountJsonPathActionBeanInfo describes.
 */
public class CountJsonPathAction extends AbstractJsonReadAction {

    private String jsonPath = "";
    private String variableName = "";

    public String getJsonPath() {
        return jsonPath;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
