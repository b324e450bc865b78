package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

/**
 * Bean for the finished screen, with the properties that FinishedScreenBeanInfo describes.
 */
public class FinishedScreen extends AbstractInstallerScreen implements FormPanelContainer {

}
