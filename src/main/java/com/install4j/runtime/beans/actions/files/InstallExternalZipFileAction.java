package com.install4j.runtime.beans.actions.files;

import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;

/**
 * Bean for the install external zip file action, with the properties that InstallExternalZipFileActionBeanInfo describes.
 */
public class InstallExternalZipFileAction extends AbstractExtractZipFileAction {

    private OverwriteMode overwriteMode = OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    private UninstallMode uninstallMode = UninstallMode.IF_CREATED;
    private boolean shared;
    private boolean delay;
    private boolean triggerReboot;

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

    /**
     * An external ZIP file is not part of an installer archive, so its destination is always
     * resolved against the installation directory.
     */
    @Override
    public ArchiveFileOperationRoot getDestinationRoot() {
        return ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;
    }
}
