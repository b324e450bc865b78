/*
 * Edits a resource file entry, where any file may be chosen, and stores it as a
 * CustomCode.ResourceEntry. AbstractClassSelectionDialog adds no class path element for this entry
 * type, so resources never show up in class selection.
 */
package com.install4j.c.e.e.customcode;

import com.install4j.config.application.CustomCode;
import com.install4j.build.Messages2;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.entry.panel.FileEntryPanel;

import org.jetbrains.annotations.NotNull;

public class ResourceEntryType extends FileEntryPanel {

    public ResourceEntryType() {
        super(Messages2.message("customCode.resourceEntry.label", "Resource file:"), Messages2.html("customCode.resourceEntry.description", "Make any file (like a DLL, an external executable or a text file) available for custom code and actions before the \"Install files\" actions runs. The file can be accessed with <tt>new File(\"user\", \"[file name]\")</tt> in the installer."));
    }

    @Override
    protected String getDialogTitle() {
        return Messages2.message("customCode.resourceEntry.chooser.title", "Choose a resource file");
    }

    @Override
    protected String[] getFileExtensions() {
        // The inherited any-extension pattern and the all-files label below let the chooser accept
        // every file.
        return anyExtensionPattern;
    }

    @Override
    protected String getFilterDescription() {
        return allFilesLabel;
    }

    @Override
    public ProjectNode createConfig(@NotNull ProjectFile holder) {
        return new CustomCode.ResourceEntry(holder);
    }

    @Override
    public boolean validateInput() {
        return checkTextField(getTextField(), Messages2.message("customCode.resourceEntry.missing.fragment", "a resource file"));
    }
}
