package com.install4j.api.screens;

import com.install4j.api.context.Context;

/**
 * A screen that can be used in the uninstaller.
 */
public interface UninstallerScreen extends Screen {

    void setUninstallerContext(Context context);
}
