/*
 * Shared base holding a timeout and a progress display flag, both with plain accessors. timeout
 * starts at 0 and indeterminateProgress starts false, and neither is checked when set.
 */
package com.install4j.runtime.beans.actions.net;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the abstract wait for connection action, with the properties that AbstractWaitForConnectionActionBeanInfo describes.
 */
public abstract class AbstractWaitForConnectionAction extends AbstractInstallOrUninstallAction {

    private int timeout;
    private boolean indeterminateProgress;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isIndeterminateProgress() {
        return indeterminateProgress;
    }

    public void setIndeterminateProgress(boolean indeterminateProgress) {
        this.indeterminateProgress = indeterminateProgress;
    }
}
