/*
 * Holds the settings of a copy operation as bean properties, and MoveFileAction extends it, so it
 * shares each of them. The recursion and progress flags come from AbstractRecursiveFileAction.
 * This class adds where the copy goes and how overwriting, uninstallation and symbolic links are
 * handled. It also keeps the modes to apply and the shared, delay and reboot flags. No setter
 * checks its argument, so passing null replaces a default such as the overwrite or uninstall mode.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;

import java.io.File;

/**
 * Bean for the copy file action, with the properties that CopyFileActionBeanInfo describes.
 */
public class CopyFileAction extends AbstractRecursiveFileAction {

    private File destinationFile;
    /**
     * The destination is resolved against the installation directory unless this is set to
     * ARCHIVE, the only other root.
     */
    private ArchiveFileOperationRoot destinationRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;
    private OverwriteMode overwriteMode = OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    private UninstallMode uninstallMode = UninstallMode.IF_CREATED;
    /**
     * By default a symbolic link is copied as a link. The failure mode on the next line then
     * copies the target instead if the link cannot be made, and IGNORE and FAIL are the other
     * choices.
     */
    private SymlinkMode symlinkMode = SymlinkMode.COPY_LINK;
    private SymlinkFailureMode symlinkFailureMode = SymlinkFailureMode.COPY_TARGET;
    /**
     * Both mode strings start empty rather than null, so reading them never needs a null check
     * unless a setter stored null.
     */
    private String mode = "";
    private String directoryMode = "";
    private boolean shared;
    private boolean delay;
    private boolean triggerReboot;

    public File getDestinationFile() {
        return destinationFile;
    }

    public void setDestinationFile(File destinationFile) {
        this.destinationFile = destinationFile;
    }

    public ArchiveFileOperationRoot getDestinationRoot() {
        return destinationRoot;
    }

    public void setDestinationRoot(ArchiveFileOperationRoot destinationRoot) {
        this.destinationRoot = destinationRoot;
    }

    public OverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    public void setOverwriteMode(OverwriteMode overwriteMode) {
        this.overwriteMode = overwriteMode;
    }

    public UninstallMode getUninstallMode() {
        return uninstallMode;
    }

    public void setUninstallMode(UninstallMode uninstallMode) {
        this.uninstallMode = uninstallMode;
    }

    public SymlinkMode getSymlinkMode() {
        return symlinkMode;
    }

    public void setSymlinkMode(SymlinkMode symlinkMode) {
        this.symlinkMode = symlinkMode;
    }

    public SymlinkFailureMode getSymlinkFailureMode() {
        return symlinkFailureMode;
    }

    public void setSymlinkFailureMode(SymlinkFailureMode symlinkFailureMode) {
        this.symlinkFailureMode = symlinkFailureMode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDirectoryMode() {
        return directoryMode;
    }

    public void setDirectoryMode(String directoryMode) {
        this.directoryMode = directoryMode;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isDelay() {
        return delay;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    public boolean isTriggerReboot() {
        return triggerReboot;
    }

    public void setTriggerReboot(boolean triggerReboot) {
        this.triggerReboot = triggerReboot;
    }
}
