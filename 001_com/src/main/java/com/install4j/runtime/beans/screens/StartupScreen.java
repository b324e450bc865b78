package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;

/**
 * Bean for the startup screen, with the properties that StartupScreenBeanInfo describes.
 */
public class StartupScreen extends AbstractInstallerOrUninstallerScreen {

}
