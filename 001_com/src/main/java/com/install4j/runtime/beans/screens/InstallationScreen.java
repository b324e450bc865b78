package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

/**
 * Bean for the installation screen, with the properties that InstallationScreenBeanInfo describes.
 */
public class InstallationScreen extends AbstractInstallerScreen implements FormPanelContainer {

    private boolean cancelEnabled;

    public boolean isCancelEnabled() {
        return cancelEnabled;
    }

    public void setCancelEnabled(boolean cancelEnabled) {
        this.cancelEnabled = cancelEnabled;
    }
}
