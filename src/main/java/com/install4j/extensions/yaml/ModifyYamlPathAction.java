/*
 * Holds the settings of an action that changes YAML files at a path: the files, the kind of
 * modification, where the value comes from, whether installer variables are overlaid, and logging
 * and failure options. Each property is a plain field behind a getter and setter with no checks,
 * so the order in which they are set does not matter.
 */
package com.install4j.extensions.yaml;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the modify yaml path action, with the properties that ModifyYamlPathActionBeanInfo describes.
 */
public class ModifyYamlPathAction extends AbstractInstallOrUninstallAction {

    /**
     * Starts as an empty array, not null, and getFiles returns this array itself rather than a
     * copy.
     */
    private File[] files = new File[0];
    private String path = "";
    /**
     * Defaults are SET_VALUES and TEXT; both valueText and valueVariableName are kept whatever
     * source is selected, as no setter clears the other.
     */
    private YamlModificationType modificationType = YamlModificationType.SET_VALUES;
    private YamlValueSource valueSource = YamlValueSource.TEXT;
    private String valueText = "";
    private String valueVariableName = "";
    /**
     * Starts false, as does failIfNoReplacement, while logReplacement starts true.
     */
    private boolean overlayInstallerVariables;

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public YamlModificationType getModificationType() {
        return modificationType;
    }

    public void setModificationType(YamlModificationType modificationType) {
        this.modificationType = modificationType;
    }

    public YamlValueSource getValueSource() {
        return valueSource;
    }

    public void setValueSource(YamlValueSource valueSource) {
        this.valueSource = valueSource;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public String getValueVariableName() {
        return valueVariableName;
    }

    public void setValueVariableName(String valueVariableName) {
        this.valueVariableName = valueVariableName;
    }

    public boolean isOverlayInstallerVariables() {
        return overlayInstallerVariables;
    }

    public void setOverlayInstallerVariables(boolean overlayInstallerVariables) {
        this.overlayInstallerVariables = overlayInstallerVariables;
    }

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
