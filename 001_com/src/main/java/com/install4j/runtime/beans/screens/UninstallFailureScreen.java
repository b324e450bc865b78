package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractUninstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

/**
 * Bean for the uninstall failure screen, with the properties that UninstallFailureScreenBeanInfo describes.
 */
public class UninstallFailureScreen extends AbstractUninstallerScreen implements FormPanelContainer {

    private boolean showDirectories;

    public boolean isShowDirectories() {
        return showDirectories;
    }

    public void setShowDirectories(boolean showDirectories) {
        this.showDirectories = showDirectories;
    }
}
