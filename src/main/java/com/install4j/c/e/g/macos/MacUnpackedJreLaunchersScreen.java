package com.install4j.c.e.g.macos;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;

/**
 * Bundled JRE screen of the macOS archives. The JRE is shipped unpacked inside the application
 * bundle, so there is no installer that could unpack Pack200-compressed JAR files and the Pack200
 * option is not offered.
 */
public class MacUnpackedJreLaunchersScreen extends MacFolderLaunchersScreen {

    public MacUnpackedJreLaunchersScreen(MediaFileWizard wizard) {
        super(wizard);
    }

    @Override
    protected boolean isPack200Available() {
        return false;
    }

    @Override
    @NonLocalized
    protected String getPlacementText() {
        return Messages2.html("jreBundleScreen.macos.bundle.placement.description",
                "The JRE will be placed unpacked inside the application bundle.")
                + ' ' + Messages2.message("jreBundleScreen.extraInfo.launchers.description", "All launchers in this media file will use this JRE as their first choice.");
    }
}
