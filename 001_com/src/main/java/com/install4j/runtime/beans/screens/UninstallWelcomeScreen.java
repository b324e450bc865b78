package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractUninstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

/**
 * Bean for the uninstall welcome screen, with the properties that UninstallWelcomeScreenBeanInfo describes.
 */
public class UninstallWelcomeScreen extends AbstractUninstallerScreen implements FormPanelContainer {

}
