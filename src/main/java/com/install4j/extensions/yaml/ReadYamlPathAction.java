/*
 * Holds the settings of a YAML read action: the path and target variable name, options for mapping
 * to installer variables with a prefix and a mapping variable name, and a document index. All are
 * plain fields with getters and setters that check nothing; the file itself comes from
 * AbstractYamlReadAction.
 */
package com.install4j.extensions.yaml;

/**
 * Bean for the read yaml path action, with the properties that ReadYamlPathActionBeanInfo describes.
 */
public class ReadYamlPathAction extends AbstractYamlReadAction {

    private String path = "";
    private String variableName = "";
    /**
     * Starts false, and the prefix and mapping variable name start as empty strings.
     */
    private boolean mappingToInstallerVariables;
    private String variablePrefix = "";
    private String mappingVariableName = "";
    /**
     * Starts at 0; setDocumentIndex stores any int, negative values included, without a range
     * check.
     */
    private int documentIndex;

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

    public boolean isMappingToInstallerVariables() {
        return mappingToInstallerVariables;
    }

    public void setMappingToInstallerVariables(boolean mappingToInstallerVariables) {
        this.mappingToInstallerVariables = mappingToInstallerVariables;
    }

    public String getVariablePrefix() {
        return variablePrefix;
    }

    public void setVariablePrefix(String variablePrefix) {
        this.variablePrefix = variablePrefix;
    }

    public String getMappingVariableName() {
        return mappingVariableName;
    }

    public void setMappingVariableName(String mappingVariableName) {
        this.mappingVariableName = mappingVariableName;
    }

    public int getDocumentIndex() {
        return documentIndex;
    }

    public void setDocumentIndex(int documentIndex) {
        this.documentIndex = documentIndex;
    }
}
