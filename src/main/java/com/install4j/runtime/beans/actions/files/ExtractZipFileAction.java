/*
 * Adds two roots to the settings inherited from AbstractExtractZipFileAction: one for resolving
 * the destination and one for the ZIP file. Both start at the installation directory and can be
 * switched to ARCHIVE, the only other choice.
 */
package com.install4j.runtime.beans.actions.files;

/**
 * Bean for the extract zip file action, with the properties that ExtractZipFileActionBeanInfo describes.
 */
public class ExtractZipFileAction extends AbstractExtractZipFileAction {

    private ArchiveFileOperationRoot destinationRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;
    private ArchiveFileOperationRoot zipRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;

    public ArchiveFileOperationRoot getDestinationRoot() {
        return destinationRoot;
    }

    public void setDestinationRoot(ArchiveFileOperationRoot destinationRoot) {
        this.destinationRoot = destinationRoot;
    }

    public ArchiveFileOperationRoot getZipRoot() {
        return zipRoot;
    }

    public void setZipRoot(ArchiveFileOperationRoot zipRoot) {
        this.zipRoot = zipRoot;
    }
}
