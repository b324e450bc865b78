package com.install4j.api.screens;

import com.install4j.api.context.InstallerContext;

/**
 * A screen that can be used in the installer.
 */
public interface InstallerScreen extends Screen {

    void setInstallerContext(InstallerContext context);
}
