package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the sleep action, with the properties that SleepActionBeanInfo describes.
 */
public class SleepAction extends AbstractInstallOrUninstallAction {

    private int sleepTimeMs;

    public int getSleepTimeMs() {
        return sleepTimeMs;
    }

    public void setSleepTimeMs(int sleepTimeMs) {
        this.sleepTimeMs = sleepTimeMs;
    }
}
