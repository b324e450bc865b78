/*
 * Supplies Unix values to the GUI installer options screen: /opt as the default base directory and
 * / as the separator, both shown in its install-directory help.
 */
package com.install4j.c.e.g.media;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.media.editor.MediaFileWizard;

public abstract class AbstractUnixPathScreen extends GuiInstallerOptionsScreen {

    protected AbstractUnixPathScreen(MediaFileWizard wizard) {
        super(wizard);
    }

    @Override
    @NonLocalized
    protected String getDefaultBaseDir() {
        return "/opt";
    }

    @Override
    @NonLocalized
    protected String getFileSeparator() {
        return "/";
    }
}
