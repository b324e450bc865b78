package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

/**
 * Bean for the additional confirmations screen, with the properties that AdditionalConfirmationsScreenBeanInfo describes.
 */
public class AdditionalConfirmationsScreen extends AbstractInstallerScreen implements FormPanelContainer {

}
