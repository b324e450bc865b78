/*
 * Native library step of the launcher wizard that adds directories through
 * NativeLibDirectoryScreen and keeps them unresolved.
 */
package com.install4j.associations.ui;

import com.install4j.launcher4.LauncherWizard;
import com.install4j.settings.config.CustomCodeEntry;
import com.install4j.config.editor.NativeLibraryPage;

import java.io.File;

public class NativeLibDirectoryStep extends NativeLibraryPage {
    private NativeLibDirectoryScreen nativeLibScreen;

    public NativeLibDirectoryStep(LauncherWizard wizard) {
        super(wizard);
    }

    protected File resolveDirectory(File directory) {
        return directory;
    }

    /**
     * The dialog is built on first use and reused; a cancelled dialog returns null and adds
     * nothing, yet the method returns true either way.
     */
    protected boolean canAddDirectories() {
        if (nativeLibScreen == null) {
            nativeLibScreen = new NativeLibDirectoryScreen(getOwnerWindow(), this);
        }
        CustomCodeEntry customCodeEntry = (CustomCodeEntry) nativeLibScreen.showDialog();
        if (customCodeEntry != null) {
            addDirectory(new File(customCodeEntry.getPath(false)));
        }
        return true;
    }
}
