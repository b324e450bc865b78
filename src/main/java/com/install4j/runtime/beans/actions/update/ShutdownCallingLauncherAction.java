package com.install4j.runtime.beans.actions.update;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the shutdown calling launcher action, with the properties that ShutdownCallingLauncherActionBeanInfo describes.
 */
public class ShutdownCallingLauncherAction extends AbstractInstallOrUninstallAction {

    private boolean wait;
    private int timeout;

    public boolean isWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
