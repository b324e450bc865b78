package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

/**
 * Bean for the file associations screen, with the properties that FileAssociationsScreenBeanInfo describes.
 */
public class FileAssociationsScreen extends AbstractInstallerScreen implements FormPanelContainer {

}
