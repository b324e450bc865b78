package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

/**
 * Bean for the components screen, with the properties that ComponentsScreenBeanInfo describes.
 */
public class ComponentsScreen extends AbstractInstallerScreen implements FormPanelContainer {

}
