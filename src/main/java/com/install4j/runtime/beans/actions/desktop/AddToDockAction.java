package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;

import java.io.File;

/**
 * Bean for the add to dock action, with the properties that AddToDockActionBeanInfo describes.
 */
public class AddToDockAction extends AbstractInstallAction implements AutoUninstallAction {

    private File executable;

    public File getExecutable() {
        return executable;
    }

    public void setExecutable(File executable) {
        this.executable = executable;
    }
}
