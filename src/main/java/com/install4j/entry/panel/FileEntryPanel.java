/*
 * Fills a chooser entry panel with a file picked in a file chooser filtered by the subclass's
 * extensions and description. The chooser opens at the location resolved for the base config, and
 * the parent folder of a pick is remembered. The static strings and arrays are shared defaults for
 * subclasses' descriptions and filters.
 */
package com.install4j.entry.panel;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.FileChooserDialogs;
import com.install4j.launcher.ApplicationLauncher2;
import com.install4j.build.Messages2;
import com.install4j.launcher2.ProjectFile;
import com.install4j.runtime.filechooser.FileChooser;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public abstract class FileEntryPanel extends ChooserEntryPanel {
    @NonLocalized
    protected static final String wildcardDescription = Messages2.html("entry.wildcard.description",
            " The last path component can include a * as a placeholder for a frequently changing version number. This is not a wildcard for processing multiple matching paths.");
    /**
     * Shared extension list for subclasses to return from getFileExtensions.
     */
    protected static final String[] fileExtensions = new String[]{"jar", "zip"};
    /**
     * A single * entry for subclasses that accept any extension.
     */
    protected static final String[] anyExtensionPattern = new String[]{"*"};
    protected static final String allFilesLabel = Messages2.message("entry.allFiles.label", "All files");

    protected FileEntryPanel(String label, @NonLocalized String description) {
        super(label, description);
    }

    protected abstract String[] getFileExtensions();

    protected abstract String getFilterDescription();

    @Override
    protected void chooseValue() {
        ProjectFile cwd = getDialog().getConfig().getBaseConfig();
        File file = FileChooserDialogs.chooseFile(
                this,
                ApplicationLauncher2.getCurrent().resolveFile(cwd),
                getDialogTitle(),
                getFileExtensions(),
                getFilterDescription(),
                getFileChooser());
        // Unlike DirectoryEntryPanel, the path is written as chosen, without passing through the
        // dialog's mapFile.
        if (file != null) {
            getTextField().setText(file.getPath());
            if (file.getParent() != null) {
                ApplicationLauncher2.getCurrent().setFileLocation(file.getParentFile(), cwd);
            }
        }
    }

    /**
     * Returns null unless a subclass overrides it; the value is passed straight to
     * FileChooserDialogs.chooseFile.
     */
    @Nullable
    protected FileChooser getFileChooser() {
        return null;
    }
}
