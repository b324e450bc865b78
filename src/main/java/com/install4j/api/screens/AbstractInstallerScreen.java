package com.install4j.api.screens;

import com.install4j.api.context.InstallerContext;

/**
 * Base class for screens that can only be used in the installer.
 */
public abstract class AbstractInstallerScreen extends AbstractScreen implements InstallerScreen {

    private InstallerContext installerContext;

    @Override
    public void setInstallerContext(InstallerContext context) {
        this.installerContext = context;
        setContext(context);
    }

    public InstallerContext getInstallerContext() {
        return installerContext;
    }
}
