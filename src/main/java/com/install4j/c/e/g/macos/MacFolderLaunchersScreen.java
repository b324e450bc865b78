package com.install4j.c.e.g.macos;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.build.Messages2;
import com.install4j.c.e.g.media.JreBundleScreen;
import com.install4j.media.editor.MediaFileWizard;

/**
 * Bundled JRE screen of the macOS media files. The JRE bundles offered are the ones for macOS, and
 * the text says where a macOS media file puts the JRE.
 */
public class MacFolderLaunchersScreen extends JreBundleScreen {

    public MacFolderLaunchersScreen(MediaFileWizard wizard) {
        super(wizard, "macos");
    }

    @Override
    @NonLocalized
    protected String getPlacementText() {
        return Messages2.html("jreBundleScreen.macos.placement.description",
                "The extracted JRE will be placed below your installation root directory and shared by the application bundles of this media file.")
                + ' ' + Messages2.message("jreBundleScreen.extraInfo.launchers.description", "All launchers in this media file will use this JRE as their first choice.");
    }
}
