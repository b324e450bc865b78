/*
 * Replaces the section's value with what Install4JConfig.resolvePath returns for the current
 * value, target file and source file.
 */
package com.install4j.config;

import com.install4j.project.settings.SettingsSection;

import java.io.File;

public class ConfigFileCopier extends SettingsSection {

    public void addFileCopy(File targetFile, File sourceFile) {
        setValue(Install4JConfig.resolvePath(getValue(), targetFile, sourceFile));
    }
}
