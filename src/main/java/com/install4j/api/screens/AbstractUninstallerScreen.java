package com.install4j.api.screens;

import com.install4j.api.context.Context;

/**
 * Base class for screens that can only be used in the uninstaller.
 */
public abstract class AbstractUninstallerScreen extends AbstractScreen implements UninstallerScreen {

    @Override
    public void setUninstallerContext(Context context) {
        setContext(context);
    }
}
