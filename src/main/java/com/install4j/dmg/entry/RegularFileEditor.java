/*
 * Edits a regular file entry. FileEntryPanel supplies the source-file field and chooser, and
 * addExtraControls adds the name in the DMG, an optional file-mode override and the icon
 * coordinates. Loading and saving copy all of these between the controls and a TopLevelFile, and
 * clear restores defaults. validateInput checks the source path, then the name, then the mode only
 * when the override is ticked, and finally the coordinates.
 */
package com.install4j.dmg.entry;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.FileModePanel;
import com.install4j.c.e.dialogs.FileType;
import com.install4j.config.macos.TopLevelFile;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.entry.panel.FileEntryPanel;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class RegularFileEditor extends FileEntryPanel {
    private JTextField nameField;
    private JCheckBox overrideModeBox;
    private FileModePanel fileModeChooser;
    private IconCoordinatesPanel coordinatesPanel;

    public RegularFileEditor() {
        super(Messages2.messageRef("mergedProjects.editDialog.file.label"), Messages2.html("topLevel.file.description", "Adds a regular file to the DMG next to the installer or the application bundle. The name in the DMG can include a folder structure, like <tt>.background/image.png</tt>."));
    }

    @Override
    protected String[] getFileExtensions() {
        // Uses the inherited pattern and label for any file, so the chooser does not filter by
        // extension.
        return anyExtensionPattern;
    }

    @Override
    protected String getFilterDescription() {
        return allFilesLabel;
    }

    @Override
    protected String getDialogTitle() {
        return Messages2.message("topLevel.file.fileChooser.title", "Select a file");
    }

    @Override
    public ProjectNode createConfig(@NotNull ProjectFile projectFile) {
        return new TopLevelFile(projectFile);
    }

    @Override
    public boolean validateInput() {
        return checkTextField(getTextField(), Messages2.message("topLevel.file.name", "a file"))
                && checkTextField(nameField, Messages2.message("topLevel.nameField.name", "a file name for the location in the DMG"))
                && (!overrideModeBox.isSelected() || fileModeChooser.validateMode())
                && coordinatesPanel.isValid();
    }

    @Override
    protected void addExtraControls() {
        // The base class controls are added first, so the name, mode and coordinate rows appear
        // below them.
        super.addExtraControls();

        overrideModeBox = new JCheckBox(Messages2.message("topLevel.file.overrideMode.label", "Override default file mode:"));
        // bindToToggle ties the mode panel to the override checkbox and returns that same panel,
        // which is kept for loading and saving.
        fileModeChooser = BorderUtil.bindToToggle(new FileModePanel(FileType.FILE), overrideModeBox);

        nameField = new TextField();
        // "newline" starts a row for the name, and the decorated field then grows across the
        // remaining width.
        add(new JLabel(Messages2.message("topLevel.nameField.label", "Name in DMG:")), "newline");
        add(getDialog().getComponentFactory().decorate(nameField), "growx");

        add(overrideModeBox, "newline");
        add(fileModeChooser);

        // true shows a real checkbox, so coordinates for a regular file are optional.
        coordinatesPanel = new IconCoordinatesPanel(true);
        coordinatesPanel.addToPanel(this);
    }

    @Override
    public void loadFromConfig(@NotNull ProjectNode f) {
        TopLevelFile topLevelFile = (TopLevelFile) f;
        getTextField().setText(topLevelFile.getSourcePath(false));
        nameField.setText(topLevelFile.getName(false));
        overrideModeBox.setSelected(topLevelFile.isOverrideMode());
        // The stored mode is loaded even when the override is off, so it reappears if the user
        // ticks the box.
        fileModeChooser.setMode(topLevelFile.getMode());
        coordinatesPanel.loadSettings(topLevelFile);
    }

    @Override
    public void saveToConfig(@NotNull ProjectNode f) {
        TopLevelFile topLevelFile = (TopLevelFile) f;
        topLevelFile.setName(nameField.getText().trim());
        topLevelFile.setSourcePath(getTextField().getText().trim());
        topLevelFile.setOverrideMode(overrideModeBox.isSelected());
        // The mode is saved regardless of the checkbox, so switching the override off keeps the
        // last mode in the entry.
        topLevelFile.setMode(fileModeChooser.getMode());
        coordinatesPanel.saveSettings(topLevelFile);
    }

    @Override
    public void clear() {
        // The base class fields are cleared first, then the controls added here are reset.
        super.clear();
        nameField.setText("");
        overrideModeBox.setSelected(false);
        // The default mode is the octal permission 644, meaning owner read and write and read for
        // everyone else.
        fileModeChooser.setMode("644");
        coordinatesPanel.reset();
    }
}
