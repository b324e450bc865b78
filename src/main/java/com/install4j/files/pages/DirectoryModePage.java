/*
 * Extends the shared installation-options page with a second override for the Unix mode of
 * directories, next to the inherited file mode. The extra check box and mode panel are created in
 * createComponents, placed through the addExtraControls hook, enabled through the overridden
 * updateEnabledStates, filled in onDetach and stored in save. Validation checks the directory mode
 * before the inherited checks run.
 */
package com.install4j.files.pages;

import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.FileModePanel;
import com.install4j.c.e.dialogs.FileType;
import com.install4j.files.editor.FileEntryEditor;
import com.install4j.config.files.DirectoryEntry;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class DirectoryModePage extends FileOptionsPage {

  private static final String pageId = DirectoryModePage.class.getName();

  private JCheckBox directoryModeCheckBox;
  private FileModePanel directoryModeField;

  public DirectoryModePage(FileEntryEditor editor) {
    super(editor, pageId);
  }

  @Override protected void createComponents() {
    super.createComponents();

    directoryModeCheckBox = new JCheckBox(Messages2.message("files.installOptions.dirMode.label", "Unix directory mode:"));
    directoryModeField = new FileModePanel(FileType.DIRECTORY);
  }

  @Override protected void addListeners() {
    super.addListeners();

    // Clicks on the directory-mode check box come back to actionPerformed below.
    directoryModeCheckBox.addActionListener(this);
  }

  @Override protected void addExtraControls(JPanel panel) {
    // "newline" starts a row of its own after the inherited file-mode field.
    panel.add(directoryModeCheckBox, "newline");
    panel.add(directoryModeField);
  }

  @Override protected String getModeLabel() {
    return Messages2.message("files.installOptions.fileMode.label", "Unix file mode:");
  }

  @Override public void onDetach() {
    DirectoryEntry entry = (DirectoryEntry) getEditor().getEntry();
    if (entry == null) {
      return;
    }

    // The fields are filled before super.onDetach, because that call ends with
    // updateEnabledStates, which must already see the loaded check box state to enable or disable
    // the directory mode field.
    directoryModeCheckBox.setSelected(entry.isOverrideDirMode());
    directoryModeField.setMode(entry.getDirMode());
    super.onDetach();
  }

  @Override public void actionPerformed(ActionEvent e) {
    if (e.getSource() == directoryModeCheckBox) {
      // Only this check box is handled here; every other source is passed on to the shared
      // handler.
      updateEnabledStates();
    } else {
      super.actionPerformed(e);
    }
  }

  @Override protected void updateEnabledStates() {
    super.updateEnabledStates();
    // The directory mode field is editable only while its override box is checked.
    directoryModeField.setEnabled(directoryModeCheckBox.isSelected());
  }

  @Override public void save() {
    super.save();
    DirectoryEntry entry = (DirectoryEntry) getEditor().getEntry();
    // Both the flag and the mode are stored, even when the override is off; the flag decides
    // whether the mode applies.
    entry.setOverrideDirMode(directoryModeCheckBox.isSelected());
    entry.setDirMode(directoryModeField.getMode());
  }

  @Override public boolean validateInput() {
    // validateEntryField accepts a disabled panel, so an unchecked override never blocks. Because
    // of the short-circuit, an invalid directory mode stops validation before the inherited
    // file-mode check.
    return validateEntryField(directoryModeField) && super.validateInput();
  }
}
