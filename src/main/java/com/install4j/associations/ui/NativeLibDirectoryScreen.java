/*
 * Dialog for entering one native library directory. It offers a single entry type whose panel,
 * NativeLibDirectoryEntry, validates the path text, builds a CustomCode.DirectoryEntry and opens
 * its directory chooser through the launcher page of the step that created the dialog.
 */
package com.install4j.associations.ui;

import java.awt.Window;
import com.install4j.build.Messages2;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.settings.config.CustomCodeEntry;
import com.install4j.config.application.CustomCode;
import com.install4j.launcher3.LauncherPage;
import com.install4j.entry.panel.DirectoryEntryPanel;
import com.install4j.entry.panel.EntryDialog;
import com.install4j.entry.panel.EntryPanel;
import com.install4j.entry.panel.EntryType;
import com.install4j.runtime.filechooser.DirectoryChooser;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NativeLibDirectoryScreen extends EntryDialog {

    private static final int FRAME_WIDTH = 400;

    /**
     * A one-element list, so the dialog has only the entry type named entry, configured as a
     * CustomCodeEntry and edited by NativeLibDirectoryEntry.
     */
    private static final List<EntryType> entryTypes = Arrays.asList(new EntryType() {
        @NotNull
        public String getName() {
            return "entry";
        }

        @NotNull
        public Class<? extends ProjectNode> getConfigClass() {
            return CustomCodeEntry.class;
        }

        @NotNull
        public Class<? extends EntryPanel> getPanelClass() {
            return NativeLibDirectoryEntry.class;
        }
    });

    /**
     * Launcher page of the owning step, kept so the entry panel can create directory choosers from
     * it.
     */
    private LauncherPage pathChooser;

    public NativeLibDirectoryScreen(Window parent, NativeLibDirectoryStep step) {
        super(parent, step.getLauncherPage(), step.getLauncherPage());
        this.pathChooser = step.getLauncherPage();
        // initDialog is called only after pathChooser has been assigned.
        initDialog();
    }

    @Override
    protected List<? extends EntryType> getTypes() {
        return entryTypes;
    }

    protected String getTitleText() {
        return Messages2.message("launcher.wizard.screen.nativeLib.title", "Enter Native Library Directory");
    }

    @Override
    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    public static class NativeLibDirectoryEntry extends DirectoryEntryPanel {
        public NativeLibDirectoryEntry() {
            super(Messages2.messageRef("entry.type.directory.header"), Messages2.html("launcher.wizard.screen.nativeLib.directory.description", "Add the specified directory to the native library path "));
        }

        protected String getDialogTitle() {
            return Messages2.messageRef("entry.directory.chooser.title");
        }

        @Override
        public ProjectNode createConfig(@NotNull ProjectFile project) {
            return new CustomCode.DirectoryEntry(project);
        }

        @Override
        public boolean validateInput() {
            // The path text field must pass checkTextField, which receives the directory name
            // message.
            return checkTextField(getTextField(), Messages2.messageRef("entry.directory.name"));
        }

        protected DirectoryChooser getDirectoryChooser() {
            // Reaches the launcher page by casting the owning dialog, so this panel relies on
            // sitting inside a NativeLibDirectoryScreen.
            return ((NativeLibDirectoryScreen) getDialog()).pathChooser.createDirectoryChooser(true);
        }

        @Override
        protected boolean usesEnvironmentVariables() {
            return true;
        }
    }
}
