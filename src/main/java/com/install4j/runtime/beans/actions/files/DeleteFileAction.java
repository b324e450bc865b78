package com.install4j.runtime.beans.actions.files;

/**
 * Bean for the delete file action, with the properties that DeleteFileActionBeanInfo describes.
 */
public class DeleteFileAction extends AbstractRecursiveFileAction {

    private boolean backupForRollback;

    public boolean isBackupForRollback() {
        return backupForRollback;
    }

    public void setBackupForRollback(boolean backupForRollback) {
        this.backupForRollback = backupForRollback;
    }
}
