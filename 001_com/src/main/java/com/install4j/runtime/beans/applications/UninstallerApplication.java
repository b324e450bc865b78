package com.install4j.runtime.beans.applications;

/**
 * Bean for the uninstaller application, with the properties that UninstallerApplicationBeanInfo describes.
 */
public class UninstallerApplication extends ApplicationWithPath {

}
