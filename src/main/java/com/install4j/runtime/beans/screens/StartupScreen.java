package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Bean for the startup screen, with the properties that StartupScreenBeanInfo describes.
 */
public class StartupScreen extends AbstractInstallerOrUninstallerScreen {

    /**
     * The startup screen is never shown; it only runs its actions.
     */
    @Override
    public JComponent createComponent() {
        return new JPanel();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSubTitle() {
        return "";
    }
}
