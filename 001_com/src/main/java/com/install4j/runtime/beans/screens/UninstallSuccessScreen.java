package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractUninstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

/**
 * Bean for the uninstall success screen, with the properties that UninstallSuccessScreenBeanInfo describes.
 */
public class UninstallSuccessScreen extends AbstractUninstallerScreen implements FormPanelContainer {

}
