package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

/**
 * Bean for the license screen, with the properties that LicenseScreenBeanInfo describes.
 */
public class LicenseScreen extends AbstractInstallerScreen implements FormPanelContainer {

}
