package com.install4j.runtime.beans.applications;

/**
 * Bean for the uninstaller application, with the properties that UninstallerApplicationBeanInfo describes.
 */
public class UninstallerApplication extends ApplicationWithPath {

    public UninstallerApplication() {
        setExecutableName("uninstall");
        setUnixMode(getDefaultUnixMode());
    }

    @Override
    public String getApplicationMode() {
        return "uninstaller";
    }

    @Override
    protected String getDefaultUnixMode() {
        return "700";
    }
}
