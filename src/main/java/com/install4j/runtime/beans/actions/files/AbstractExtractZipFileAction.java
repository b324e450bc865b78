/*
 * Repeats the five fields of AbstractExtractArchiveAction without extending it, naming the file
 * zipFile, and adds mode, dirMode and fileNameEncoding strings. It also adds one abstract method,
 * getDestinationRoot, which each concrete subclass must implement to return an
 * ArchiveFileOperationRoot. The stored destinationDirectory and that root are kept apart: this
 * class never combines them, so callers read both.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;

import java.io.File;

/**
 * Bean for the abstract extract zip file action, with the properties that AbstractExtractZipFileActionBeanInfo describes.
 */
public abstract class AbstractExtractZipFileAction extends AbstractInstallOrUninstallAction {

    /**
     * Null until setZipFile runs.
     */
    private File zipFile;
    private ScriptProperty fileFilter;
    private File destinationDirectory;
    private boolean showProgress;
    private boolean showFileNames;
    /**
     * mode and dirMode start empty and are stored as plain strings; no format is parsed or checked
     * here, so any text is kept.
     */
    private String mode = "";
    private String dirMode = "";
    /**
     * Empty by default and not validated, so an arbitrary name is stored without error here.
     */
    private String fileNameEncoding = "";

    public File getZipFile() {
        return zipFile;
    }

    public void setZipFile(File zipFile) {
        this.zipFile = zipFile;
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

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDirMode() {
        return dirMode;
    }

    public void setDirMode(String dirMode) {
        this.dirMode = dirMode;
    }

    public String getFileNameEncoding() {
        return fileNameEncoding;
    }

    public void setFileNameEncoding(String fileNameEncoding) {
        this.fileNameEncoding = fileNameEncoding;
    }

    /**
     * The root against which the destination directory is resolved.
     */
    public abstract ArchiveFileOperationRoot getDestinationRoot();
}
