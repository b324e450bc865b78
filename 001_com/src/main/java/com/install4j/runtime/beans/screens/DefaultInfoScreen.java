package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

/**
 * Bean for the default info screen, with the properties that DefaultInfoScreenBeanInfo describes.
 */
public class DefaultInfoScreen extends AbstractInstallerScreen implements FormPanelContainer {

}
