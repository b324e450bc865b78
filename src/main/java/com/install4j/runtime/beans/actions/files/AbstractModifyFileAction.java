/*
 * Abstract base holding a File array, the logReplacement, failIfNoReplacement and
 * escapeForPropertyFile flags and an encoding string, each stored and returned as is.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the abstract modify file action, with the properties that AbstractModifyTextFileActionBeanInfo describes.
 */
public abstract class AbstractModifyFileAction extends AbstractInstallOrUninstallAction {

    /**
     * The only field here that starts true; failIfNoReplacement and escapeForPropertyFile start
     * false.
     */
    private boolean logReplacement = true;
    private boolean failIfNoReplacement;
    /**
     * A zero-length array by default, non-null until a setter passes null. Both the getter and the
     * setter share the array with callers rather than copying it.
     */
    private File[] files = new File[0];
    private boolean escapeForPropertyFile;
    private String encoding = "";

    public boolean isLogReplacement() {
        return logReplacement;
    }

    public void setLogReplacement(boolean logReplacement) {
        this.logReplacement = logReplacement;
    }

    public boolean isFailIfNoReplacement() {
        return failIfNoReplacement;
    }

    public void setFailIfNoReplacement(boolean failIfNoReplacement) {
        this.failIfNoReplacement = failIfNoReplacement;
    }

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }

    public boolean isEscapeForPropertyFile() {
        return escapeForPropertyFile;
    }

    public void setEscapeForPropertyFile(boolean escapeForPropertyFile) {
        this.escapeForPropertyFile = escapeForPropertyFile;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
