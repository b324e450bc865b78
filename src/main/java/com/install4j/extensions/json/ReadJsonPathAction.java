package com.install4j.extensions.json;

/**
 * Bean for the read json path action, with the properties that ReadJsonPathActionBeanInfo describes.
 */
public class ReadJsonPathAction extends AbstractJsonReadAction {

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
