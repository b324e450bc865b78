/*
 * Holds the settings for building a ZIP file from files chosen through the recursive options of
 * AbstractRecursiveFileAction. These are the ZIP file, the root for its relative paths, whether
 * top-level directories are added to entry paths, and the compression method. Each setter stores
 * its value unchecked.
 */
package com.install4j.runtime.beans.actions.files;

import java.io.File;

/**
 * Bean for the create zip file action, with the properties that CreateZipFileActionBeanInfo describes.
 */
public class CreateZipFileAction extends AbstractRecursiveFileAction {

    private File zipFile;
    /**
     * Relative paths resolve against the installation directory unless this is set to ARCHIVE.
     */
    private ArchiveFileOperationRoot zipRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;
    private boolean addTopLevelDirectoriesToRelativePath;
    /**
     * Entries are deflated by default, and STORED writes them uncompressed, as the ZIP format
     * defines.
     */
    private ZipMethod method = ZipMethod.DEFLATED;

    public File getZipFile() {
        return zipFile;
    }

    public void setZipFile(File zipFile) {
        this.zipFile = zipFile;
    }

    public ArchiveFileOperationRoot getZipRoot() {
        return zipRoot;
    }

    public void setZipRoot(ArchiveFileOperationRoot zipRoot) {
        this.zipRoot = zipRoot;
    }

    public boolean isAddTopLevelDirectoriesToRelativePath() {
        return addTopLevelDirectoriesToRelativePath;
    }

    public void setAddTopLevelDirectoriesToRelativePath(boolean addTopLevelDirectoriesToRelativePath) {
        this.addTopLevelDirectoriesToRelativePath = addTopLevelDirectoriesToRelativePath;
    }

    public ZipMethod getMethod() {
        return method;
    }

    public void setMethod(ZipMethod method) {
        this.method = method;
    }
}
