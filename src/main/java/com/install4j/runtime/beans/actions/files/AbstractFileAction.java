/*
 * Abstract base storing a File array, file and directory ScriptProperty filters and a filesRoot
 * string for subclasses; the accessors read and replace these fields directly.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;

import java.io.File;

/**
 * Bean for the abstract file action, with the properties that AbstractFileActionBeanInfo describes.
 */
public abstract class AbstractFileAction extends AbstractInstallOrUninstallAction {

    /**
     * Starts as a zero-length array rather than null, so looping over getFiles on a fresh bean
     * runs zero times. The getter hands out this array itself and the setter keeps the caller's
     * array, so element changes on either side show in the bean.
     */
    private File[] files = new File[0];
    private ScriptProperty fileFilter;
    private ScriptProperty directoryFilter;
    private String filesRoot = "";

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }

    public ScriptProperty getFileFilter() {
        return fileFilter;
    }

    public void setFileFilter(ScriptProperty fileFilter) {
        this.fileFilter = fileFilter;
    }

    public ScriptProperty getDirectoryFilter() {
        return directoryFilter;
    }

    public void setDirectoryFilter(ScriptProperty directoryFilter) {
        this.directoryFilter = directoryFilter;
    }

    public String getFilesRoot() {
        return filesRoot;
    }

    public void setFilesRoot(String filesRoot) {
        this.filesRoot = filesRoot;
    }
}
