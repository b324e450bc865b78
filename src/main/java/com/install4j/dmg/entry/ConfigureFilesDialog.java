/*
 * Lets the user choose one of the DMG entry kinds and edit its settings in a dialog. The kinds
 * come from the EntryType enum, and the help id, title and width go to the EntryDialog base class
 * through its overrides. The dialog keeps the owning screen so that, each time it opens for a new
 * entry, it can check the entries already in the list. If no extracted archive is among them, it
 * hides the icon location choice.
 */
package com.install4j.dmg.entry;

import com.install4j.build.Messages2;
import com.install4j.c.e.g.macos.AdditionalDmgFilesScreen;
import com.install4j.config.macos.ExtractedArchiveEntry;
import com.install4j.entry.panel.EntryDialog;

import java.util.Arrays;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class ConfigureFilesDialog extends EntryDialog {
    private static final int FRAME_WIDTH = -600;
    private static final String HELP_ID = "install4j.concepts.dmgStyling";

    private final AdditionalDmgFilesScreen installerEditor;

    public ConfigureFilesDialog(AdditionalDmgFilesScreen installerEditor) {
        // The screen's window ancestor is the owner, and the screen's frame is passed for both
        // remaining base-class arguments.
        super(SwingUtilities.getWindowAncestor(installerEditor), installerEditor.getFrame(), installerEditor.getFrame());
        this.installerEditor = installerEditor;
        // Runs last, after installerEditor is set, so the base setup already has the screen field
        // available.
        initDialog();
    }

    @Override
    protected List<? extends com.install4j.entry.panel.EntryType> getTypes() {
        return Arrays.asList(EntryType.values());
    }

    @Override
    protected String getHelpId() {
        return HELP_ID;
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("topLevel.entryDialog.title", "Configure Additional Files in the DMG");
    }

    @Override
    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    @Override
    public void setVisible(boolean visible) {
        // Only applies when opening for a new entry, because while editing, the kind of the
        // existing entry is kept. The check runs before super.setVisible so the radio buttons are
        // right when the dialog first appears.
        if (visible && !isEditing()) {
            // icon locations only make sense if there is an extracted archive
            boolean anyMatch = installerEditor.getAdditionalFiles().getElements().stream().anyMatch(element -> element instanceof ExtractedArchiveEntry);
            JRadioButton button = getRadioButton(EntryType.ICON_LOCATION);
            button.setVisible(anyMatch);
            // A hidden button must not stay selected, so selection falls back to FILE. For
            // example, with only symlinks in the list, ICON_LOCATION is hidden and FILE becomes
            // chosen.
            if (!anyMatch && button.isSelected()) {
                getRadioButton(EntryType.FILE).setSelected(true);
            }
        }
        super.setVisible(visible);
    }
}
