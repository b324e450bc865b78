package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

/**
 * Bean for the welcome screen, with the properties that WelcomeScreenBeanInfo describes.
 */
public class WelcomeScreen extends AbstractInstallerScreen implements FormPanelContainer {

}
