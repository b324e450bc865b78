/*
 * Holds settings shared by actions that install files, as plain bean properties. Each getter
 * returns its field, and each setter stores its argument unchanged, without checks or change
 * events.
 */
package com.install4j.runtime.beans.actions;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.beans.ScriptProperty;

/**
 * Bean for the abstract install files action, with the properties that AbstractInstallFilesActionBeanInfo describes.
 */
public abstract class AbstractInstallFilesAction extends AbstractInstallAction {

    /**
     * The four booleans start false.
     */
    private boolean showFileNames;
    private boolean delay;
    private boolean triggerReboot;
    /**
     * Both script properties are null until set, and their setters also accept null.
     */
    private ScriptProperty fileFilterScript;
    private ScriptProperty directoryResolverScript;
    private boolean acceptAllCertificates;

    public boolean isShowFileNames() {
        return showFileNames;
    }

    public void setShowFileNames(boolean showFileNames) {
        this.showFileNames = showFileNames;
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

    public ScriptProperty getFileFilterScript() {
        return fileFilterScript;
    }

    public void setFileFilterScript(ScriptProperty fileFilterScript) {
        this.fileFilterScript = fileFilterScript;
    }

    public ScriptProperty getDirectoryResolverScript() {
        return directoryResolverScript;
    }

    public void setDirectoryResolverScript(ScriptProperty directoryResolverScript) {
        this.directoryResolverScript = directoryResolverScript;
    }

    public boolean isAcceptAllCertificates() {
        return acceptAllCertificates;
    }

    public void setAcceptAllCertificates(boolean acceptAllCertificates) {
        this.acceptAllCertificates = acceptAllCertificates;
    }
}
