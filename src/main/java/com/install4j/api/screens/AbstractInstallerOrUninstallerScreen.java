package com.install4j.api.screens;

import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;

/**
 * Base class for screens that can be used both in the installer and in the uninstaller.
 */
public abstract class AbstractInstallerOrUninstallerScreen extends AbstractScreen implements InstallerScreen, UninstallerScreen {

    @Override
    public void setInstallerContext(InstallerContext context) {
        setContext(context);
    }

    @Override
    public void setUninstallerContext(Context context) {
        setContext(context);
    }
}
