/*
 * Abstract base holding what the properties file actions share: the file, an encoding choice and a
 * charset name, each a plain field with getter and setter. Subclasses add their own properties and
 * inherit these.
 */
package com.install4j.runtime.beans.actions.properties;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the abstract properties file action, with the properties that AbstractPropertiesFileActionBeanInfo describes.
 */
public abstract class AbstractPropertiesFileAction extends AbstractInstallOrUninstallAction {

    /**
     * No initializer, so this is null until setFile is called.
     */
    private File file;
    /**
     * Defaults to JAVA_PROPERTIES. charsetName is a separate free string, and nothing here ties
     * its value to the chosen encoding.
     */
    private PropertiesFileEncoding encoding = PropertiesFileEncoding.JAVA_PROPERTIES;
    private String charsetName = "";

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public PropertiesFileEncoding getEncoding() {
        return encoding;
    }

    public void setEncoding(PropertiesFileEncoding encoding) {
        this.encoding = encoding;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }
}
