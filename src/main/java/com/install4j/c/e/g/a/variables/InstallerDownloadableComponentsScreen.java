/*
 * A DownloadableComponentsScreen that adds one extra explanatory paragraph and passes its own
 * class name to the base constructor.
 */
package com.install4j.c.e.g.a.variables;

import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;

public class InstallerDownloadableComponentsScreen extends DownloadableComponentsScreen {
    private static final String className = InstallerDownloadableComponentsScreen.class.getName();

    public InstallerDownloadableComponentsScreen(MediaFileWizard frame) {
        super(frame, className);
    }

    @Override
    protected String getExtraDescription() {
        // Supplies the extra HTML text; everything else about downloadable components comes from
        // the base class.
        return Messages2.html("media.wizard.screen.downloadableComponents.gui.description",
                "This is useful if you have a net installer media file as well as a full installer media file where " +
                        "some components should remain downloaded.");
    }

}
