package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

/**
 * Bean for the installation directory screen, with the properties that InstallationDirectoryScreenBeanInfo describes.
 */
public class InstallationDirectoryScreen extends AbstractInstallerScreen implements FormPanelContainer {

}
