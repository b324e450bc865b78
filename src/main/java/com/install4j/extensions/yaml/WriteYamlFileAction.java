/*
 * Holds the settings of an action that writes a YAML file: the target file, the value as text or
 * from a variable, a reformat flag and a replacement logging flag, each a plain field with a
 * getter and setter that checks nothing.
 */
package com.install4j.extensions.yaml;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the write yaml file action, with the properties that WriteYamlFileActionBeanInfo describes.
 */
public class WriteYamlFileAction extends AbstractInstallOrUninstallAction {

    /**
     * Has no default, so getFile returns null until setFile is called.
     */
    private File file;
    /**
     * TEXT is the default source, and the text and the variable name are both kept whichever
     * source is set.
     */
    private YamlValueSource valueSource = YamlValueSource.TEXT;
    private String valueText = "";
    private boolean reformat;
    private String valueVariableName = "";

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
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

    public boolean isReformat() {
        return reformat;
    }

    public void setReformat(boolean reformat) {
        this.reformat = reformat;
    }

    public String getValueVariableName() {
        return valueVariableName;
    }

    public void setValueVariableName(String valueVariableName) {
        this.valueVariableName = valueVariableName;
    }

    /**
     * Starts true, unlike reformat, which starts false.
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
}
