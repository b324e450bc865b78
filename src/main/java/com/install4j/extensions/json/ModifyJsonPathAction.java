/*
 * Holds the settings of an action that changes JSON files at a JSON path: which files, what kind
 * of modification, where the new value comes from, and options for pretty printing, logging and
 * failing. Every property is a private field behind a getter and setter pair with no validation,
 * so properties can be set in any order and a setter accepts any value, including null.
 */
package com.install4j.extensions.json;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;

import java.io.File;

/**
 * Bean for the modify json path action, with the properties that ModifyJsonPathActionBeanInfo describes.
 */
public class ModifyJsonPathAction extends AbstractInstallOrUninstallAction {

    /**
     * Starts as an empty array rather than null, and getFiles hands out this same array rather
     * than a copy, so changes a caller makes to its elements show up here.
     */
    private File[] files = new File[0];
    private String jsonPath = "";
    private boolean prettyPrint;
    /**
     * Defaults to SET_VALUES and the value source to TEXT; the value text and the value variable
     * name are both stored whatever source is chosen, as no setter clears the other.
     */
    private JsonModificationType modificationType = JsonModificationType.SET_VALUES;
    private String keyName = "";
    private String newKeyName = "";
    /**
     * Has no default, so it stays null until setReplaceScript is called.
     */
    private ScriptProperty replaceScript;
    private JsonValueSource jsonValueSource = JsonValueSource.TEXT;
    private String jsonValueText = "";
    private String jsonValueVariableName = "";

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public boolean isPrettyPrint() {
        return prettyPrint;
    }

    public void setPrettyPrint(boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
    }

    public JsonModificationType getModificationType() {
        return modificationType;
    }

    public void setModificationType(JsonModificationType modificationType) {
        this.modificationType = modificationType;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getNewKeyName() {
        return newKeyName;
    }

    public void setNewKeyName(String newKeyName) {
        this.newKeyName = newKeyName;
    }

    public ScriptProperty getReplaceScript() {
        return replaceScript;
    }

    public void setReplaceScript(ScriptProperty replaceScript) {
        this.replaceScript = replaceScript;
    }

    public JsonValueSource getJsonValueSource() {
        return jsonValueSource;
    }

    public void setJsonValueSource(JsonValueSource jsonValueSource) {
        this.jsonValueSource = jsonValueSource;
    }

    public String getJsonValueText() {
        return jsonValueText;
    }

    public void setJsonValueText(String jsonValueText) {
        this.jsonValueText = jsonValueText;
    }

    public String getJsonValueVariableName() {
        return jsonValueVariableName;
    }

    public void setJsonValueVariableName(String jsonValueVariableName) {
        this.jsonValueVariableName = jsonValueVariableName;
    }

    /**
     * Starts true, while failIfNoReplacement below starts false, so a fresh instance has
     * replacement logging on and failing on no replacement off.
     */
    private boolean logReplacement = true;

    /**
     * Whether the replacement text is written to the log file.
     */
    public boolean isLogReplacement() {
        return logReplacement;
    }

    public void setLogReplacement(boolean logReplacement) {
        this.logReplacement = logReplacement;
    }

    private boolean failIfNoReplacement;

    /**
     * Whether the action fails if no replacement was performed.
     */
    public boolean isFailIfNoReplacement() {
        return failIfNoReplacement;
    }

    public void setFailIfNoReplacement(boolean failIfNoReplacement) {
        this.failIfNoReplacement = failIfNoReplacement;
    }
}
