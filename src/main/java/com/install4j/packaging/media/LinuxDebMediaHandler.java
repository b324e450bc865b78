/*
 * Linux Deb media type. It names itself, shows the PLATFORM_DEBIAN icon, builds its media config
 * as a DebMediaSet and supplies DebPackageOptionsScreen as its package options screen, leaving the
 * screen order to PackageMediaHandler.
 */
package com.install4j.packaging.media;

import com.welneria.internal.gui.AppIcon;
import com.install4j.config.Install4JConfig;
import com.install4j.config.media.DebMediaSet;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.media.editor.PlatformListRenderer;

public class LinuxDebMediaHandler extends PackageMediaHandler {
    private static final String displayName = Messages2.message("media.handler.linuxDeb.name", "Linux Deb", new Object[0]);

    public LinuxDebMediaHandler() {
        super(displayName);
    }

    @Override
    protected MediaScreenBase createPackageOptionsScreen(MediaFileWizard context) {
        // PackageMediaHandler.initComponents calls this; the result becomes the third screen in
        // the wizard's list.
        return new DebPackageOptionsScreen(context);
    }

    @Override
    public void loadConfig(Install4JConfig config) {
        setMediaConfig(new DebMediaSet(config));
    }

    @Override
    public AppIcon getIcon() {
        return PlatformListRenderer.PLATFORM_DEBIAN;
    }
}
