/*
 * Keeps a file, a text, an encoding and three flags as plain properties of an install-or-uninstall
 * action. The setters store values as given, so an empty encoding or a null file reaches any code
 * that reads the bean unchanged.
 */
package com.install4j.runtime.beans.actions.text;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the write text file action, with the properties that WriteTextFileActionBeanInfo describes.
 */
public class WriteTextFileAction extends AbstractInstallOrUninstallAction {

    /**
     * Null until set, unlike the string fields, which start empty.
     */
    private File file;
    private String text = "";
    private String encoding = "";
    /**
     * None of the three flags has an initializer, so escaped, append and logText all start false.
     */
    private boolean escaped;
    private boolean append;
    private boolean logText;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public boolean isEscaped() {
        return escaped;
    }

    public void setEscaped(boolean escaped) {
        this.escaped = escaped;
    }

    public boolean isAppend() {
        return append;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    public boolean isLogText() {
        return logText;
    }

    public void setLogText(boolean logText) {
        this.logText = logText;
    }
}
