/*
 * Installer options screen whose only change is the install-directory help, which asks for one
 * top-level folder name for the extracted application, without slashes or backslashes.
 */
package com.install4j.c.e.g.media;

import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;

public class ArchiveInstallerOptionsScreen extends InstallerOptionsScreen {
    public ArchiveInstallerOptionsScreen(MediaFileWizard wizard) {
        super(wizard);
    }

    @Override
    protected String getInstallDirHelp() {
        return Messages2.html("media.wizard.screen.archiveInstallerOptions.installDir.help", "The top-level directory to which the application will be extracted. "
                + "Enter a simple directory name without slashes or backslashes, like <tt>myApplication</tt>.");
    }
}
