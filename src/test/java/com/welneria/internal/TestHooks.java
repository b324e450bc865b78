package com.welneria.internal;

import java.io.File;

/**
 * What the product tells the framework, for tests that run framework panels without the IDE.
 */
public class TestHooks implements ApplicationServices.Hooks {

    /**
     * Sets these hooks as the product does at start-up.
     */
    public static void install() {
        InstallerApplication2.setHooks(new TestHooks());
    }

    @Override
    public String getApplicationName() {
        return "install4j";
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isTestMode() {
        return true;
    }

    @Override
    public String getWebsiteUrl() {
        return "";
    }

    @Override
    public File getDataDirectory() {
        return null;
    }

    @Override
    public String getPreferenceRootPath() {
        return "test";
    }
}
