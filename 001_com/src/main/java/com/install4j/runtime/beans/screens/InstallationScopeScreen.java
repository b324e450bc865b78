package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

/**
 * Bean for the installation scope screen, with the properties that InstallationScopeScreenBeanInfo describes.
 */
public class InstallationScopeScreen extends AbstractInstallerScreen implements FormPanelContainer {

}
