/*
 * Abstract base storing an archive File, a destination directory File, a ScriptProperty filter and
 * two boolean flags, showProgress and showFileNames, for subclasses to read. It declares no
 * abstract methods, so abstract only prevents direct instantiation. Every accessor is a plain
 * field read or write.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;

import java.io.File;

/**
 * Bean for the abstract extract archive action, with the properties that AbstractExtractArchiveActionBeanInfo describes.
 */
public abstract class AbstractExtractArchiveAction extends AbstractInstallOrUninstallAction {

    private File archiveFile;
    /**
     * Null until set, as are archiveFile and destinationDirectory; no default filter is supplied
     * here.
     */
    private ScriptProperty fileFilter;
    private File destinationDirectory;
    /**
     * showProgress and showFileNames are independent fields; setting showFileNames to true does
     * not also turn on showProgress.
     */
    private boolean showProgress;
    private boolean showFileNames;

    public File getArchiveFile() {
        return archiveFile;
    }

    public void setArchiveFile(File archiveFile) {
        this.archiveFile = archiveFile;
    }

    public ScriptProperty getFileFilter() {
        return fileFilter;
    }

    public void setFileFilter(ScriptProperty fileFilter) {
        this.fileFilter = fileFilter;
    }

    public File getDestinationDirectory() {
        return destinationDirectory;
    }

    public void setDestinationDirectory(File destinationDirectory) {
        this.destinationDirectory = destinationDirectory;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isShowFileNames() {
        return showFileNames;
    }

    public void setShowFileNames(boolean showFileNames) {
        this.showFileNames = showFileNames;
    }
}
