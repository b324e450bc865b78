package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the reboot action, with the properties that RebootActionBeanInfo describes.
 */
public class RebootAction extends AbstractInstallOrUninstallAction {

    private boolean askUser;

    public boolean isAskUser() {
        return askUser;
    }

    public void setAskUser(boolean askUser) {
        this.askUser = askUser;
    }
}
