package com.install4j.config.files;

import com.install4j.launcher2.ProjectFile;

/**
 * File options for a file that the compiler adds to the distribution itself: the given overwrite
 * and uninstall modes replace the project defaults, all other settings are the defaults.
 */
public class FileOptions extends BaseFileEntry {
    private static final String ELEMENT_NAME = "fileOptions";

    public FileOptions(ProjectFile projectFile, FileOverwriteMode overwriteMode, FileUninstallMode uninstallMode) {
        super(projectFile, ELEMENT_NAME);
        setOverwriteMode(overwriteMode);
        setOverrideOverwriteMode(true);
        setUninstallMode(uninstallMode);
        setOverrideUninstallMode(true);
    }
}
