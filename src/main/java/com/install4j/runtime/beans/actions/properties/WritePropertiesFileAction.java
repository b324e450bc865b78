/*
 * Holds the settings of the write properties action, adding to the file, encoding and charset from
 * AbstractPropertiesFileAction. propertiesSource picks one of three source kinds, and three fields
 * beside it are named after those kinds: definitions text, source file and variable name. The rest
 * are the line separator, the key sort order and four boolean flags. Each getter returns its field
 * unchanged and each setter stores its argument without checks.
 */
package com.install4j.runtime.beans.actions.properties;

import java.io.File;

/**
 * Bean for the write properties file action, with the properties that WritePropertiesFileActionBeanInfo describes.
 */
public class WritePropertiesFileAction extends AbstractPropertiesFileAction {

    /**
     * Defaults to PLATFORM, the first LineSeparator constant.
     */
    private LineSeparator lineSeparator = LineSeparator.PLATFORM;
    /**
     * This flag and the next three start false because they have no initializer. No setter here
     * changes any other field, so any mix of flags can be stored.
     */
    private boolean merge;
    private boolean updateExistingKeys;
    private boolean updateExistingComments;
    /**
     * Starts as DIRECT. Choosing another source clears nothing, so all three source fields keep
     * their values whatever source is selected.
     */
    private PropertiesSource propertiesSource = PropertiesSource.DIRECT;
    private String sourcePropertyDefinitions = "";
    /**
     * Unlike the two string source fields, which start empty, sourceFile starts null.
     */
    private File sourceFile;
    private String sourceVariableName = "";
    private boolean replaceInstallerVariables;
    /**
     * Defaults to NONE and is stored independently of the merge and update flags.
     */
    private PropertiesSortMode propertiesSortMode = PropertiesSortMode.NONE;

    public LineSeparator getLineSeparator() {
        return lineSeparator;
    }

    public void setLineSeparator(LineSeparator lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    public boolean isUpdateExistingKeys() {
        return updateExistingKeys;
    }

    public void setUpdateExistingKeys(boolean updateExistingKeys) {
        this.updateExistingKeys = updateExistingKeys;
    }

    public boolean isUpdateExistingComments() {
        return updateExistingComments;
    }

    public void setUpdateExistingComments(boolean updateExistingComments) {
        this.updateExistingComments = updateExistingComments;
    }

    public PropertiesSource getPropertiesSource() {
        return propertiesSource;
    }

    public void setPropertiesSource(PropertiesSource propertiesSource) {
        this.propertiesSource = propertiesSource;
    }

    public String getSourcePropertyDefinitions() {
        return sourcePropertyDefinitions;
    }

    public void setSourcePropertyDefinitions(String sourcePropertyDefinitions) {
        this.sourcePropertyDefinitions = sourcePropertyDefinitions;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public String getSourceVariableName() {
        return sourceVariableName;
    }

    public void setSourceVariableName(String sourceVariableName) {
        this.sourceVariableName = sourceVariableName;
    }

    public boolean isReplaceInstallerVariables() {
        return replaceInstallerVariables;
    }

    public void setReplaceInstallerVariables(boolean replaceInstallerVariables) {
        this.replaceInstallerVariables = replaceInstallerVariables;
    }

    public PropertiesSortMode getPropertiesSortMode() {
        return propertiesSortMode;
    }

    public void setPropertiesSortMode(PropertiesSortMode propertiesSortMode) {
        this.propertiesSortMode = propertiesSortMode;
    }
}
