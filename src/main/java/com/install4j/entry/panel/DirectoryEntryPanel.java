/*
 * Fills a chooser entry panel with a directory picked in a directory chooser. The chooser opens at
 * the location resolved for the dialog's base config. After a pick, the parent folder is
 * remembered for next time, and the path passed through the dialog's mapFile is written to the
 * text field.
 */
package com.install4j.entry.panel;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.FileChooserDialogs;
import com.install4j.launcher.ApplicationLauncher2;
import com.install4j.launcher2.ProjectFile;
import com.install4j.runtime.filechooser.DirectoryChooser;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public abstract class DirectoryEntryPanel extends ChooserEntryPanel {
    protected DirectoryEntryPanel(String label, @NonLocalized String description) {
        super(label, description);
    }

    @Override
    protected void chooseValue() {
        ProjectFile cwd = getDialog().getConfig().getBaseConfig();
        File file = FileChooserDialogs.chooseDirectory(
                this,
                ApplicationLauncher2.getCurrent().resolveFile(cwd),
                getDialogTitle(),
                getDirectoryChooser());
        if (file != null) {
            // A filesystem root has no parent, so in that case no location is remembered.
            if (file.getParent() != null) {
                ApplicationLauncher2.getCurrent().setFileLocation(file.getParentFile(), cwd);
            }
            // mapFile lets a dialog subclass rewrite the chosen file; EntryDialog's default
            // returns it unchanged.
            File mapped = getDialog().mapFile(file, cwd);
            getTextField().setText(mapped.getPath());
        }
    }

    /**
     * Returns null unless a subclass overrides it; the value is passed straight to
     * FileChooserDialogs.chooseDirectory.
     */
    @Nullable
    protected DirectoryChooser getDirectoryChooser() {
        return null;
    }
}
