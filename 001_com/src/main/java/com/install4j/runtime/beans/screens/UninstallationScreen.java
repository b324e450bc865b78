package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractUninstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

/**
 * Bean for the uninstallation screen, with the properties that UninstallationScreenBeanInfo describes.
 */
public class UninstallationScreen extends AbstractUninstallerScreen implements FormPanelContainer {

}
