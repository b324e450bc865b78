package com.install4j.packaging.media;

import com.install4j.media.editor.MediaFileWizard;
import com.install4j.c.e.g.media.AbstractUnixPathScreen;

/**
 * Adds nothing to AbstractUnixPathScreen. It serves as the GUI installer's installer options screen.
 */
public class UnixGuiInstallerApplicationHandler extends AbstractUnixPathScreen {
    public UnixGuiInstallerApplicationHandler(MediaFileWizard context) {
        super(context);
    }
}
