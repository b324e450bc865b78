/*
 * Supplies the launcher's ApplicationHooks callbacks: the main frame, activity state and data
 * folder come from the Install4JApplication singleton, the window icons from AppUi.windowIcons,
 * and configuration storage from the ConfigDefaults singleton. The remaining hooks return fixed
 * names and a website address.
 */
package com.install4j;

import com.welneria.internal.gui.AppWindows;
import com.install4j.config.ConfigDefaults;
import com.install4j.launcher.ApplicationHooks;
import com.install4j.launcher2.ConfigStore;

import java.awt.Image;
import java.io.File;
import java.util.List;

public class PlatformHooks extends ApplicationHooks {

    /**
     * The main frame of this application.
     *
     * @return the main frame
     */
    @Override
    public AppWindows getMainFrame() {
        return Install4JApplication.getInstance().getActiveFrame();
    }

    /**
     * The window icons.
     *
     * @return window icons
     */
    @Override
    public List<? extends Image> getWindowImageIcons() {
        return AppUi.windowIcons;
    }

    @Override
    public String getApplicationName() {
        return "install4j";
    }

    @Override
    public String getPreferenceRootPath() {
        return "com/install4j";
    }

    @Override
    public File getDataDirectory() {
        return Install4JApplication.getInstance().getDataDirectory();
    }

    @Override
    public boolean isTestMode() {
        return Install4JApplication.isTestEnvironment();
    }

    @Override
    public String getWebsiteUrl() {
        return "https://www.vendor.example/redir?product=install4j";
    }

    @Override
    public boolean isActive() {
        // Reports whether the frame that getMainFrame also returns is the active window.
        return Install4JApplication.getInstance().getActiveFrame().isActive();
    }

    @Override
    protected ConfigStore getConfigStore() {
        // The ConfigDefaults singleton serves as the ConfigStore; it is the same object that AppUi
        // reads its look-and-feel and effects settings from.
        return ConfigDefaults.getInstance();
    }
}
