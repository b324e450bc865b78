/*
 * Shared base for pages that edit a file entry's installation options: a shared flag, plus an
 * overwrite policy, an uninstall policy and a Unix mode, each editable only while its override
 * check box is ticked. Subclasses supply the mode label through getModeLabel and may add rows
 * through addExtraControls. They may also extend updateEnabledStates, save and validateInput.
 * onDetach loads the entry and then calls updateEnabledStates, so each field's enabled state
 * matches its check box. save writes both the flags and the values back.
 */
package com.install4j.files.pages;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.FileModePanel;
import com.install4j.c.e.dialogs.FileType;
import com.install4j.ui.files.FileOptionsStep;
import com.install4j.files.editor.AbstractEntryPage;
import com.install4j.files.editor.FileEntryEditor;
import com.install4j.files.editor.FileModeChooser;
import com.install4j.files.editor.PolicyChooser;
import com.install4j.config.files.BaseFileEntry;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class FileOptionsPage extends AbstractEntryPage {

  private JCheckBox sharedCheckBox;
  private JCheckBox overwriteCheckBox;
  private FileModeChooser overwritePolicyField;
  private JCheckBox uninstallCheckBox;
  private PolicyChooser uninstallPolicyField;
  private JCheckBox modeCheckBox;
  private FileModePanel modeField;

  public FileOptionsPage(FileEntryEditor editor, String pageId) {
    super(editor, pageId);
    onRefresh();
  }

  @Override protected String getTitle() {
    return Messages2.message("files.installOptions.title", "Installation options");
  }

  @Override protected void createComponents() {
    super.createComponents();

    sharedCheckBox = new JCheckBox(Messages2.message("files.installOptions.shared.label", "Shared file (Windows only)"));

    overwriteCheckBox = new JCheckBox(Messages2.message("files.installOptions.overwritePolicy.label", "Overwrite policy:"));
    overwritePolicyField = new FileModeChooser(null, null);
    uninstallCheckBox = new JCheckBox(Messages2.message("files.installOptions.uninstallPolicy.label", "Uninstall policy:"));
    uninstallPolicyField = new PolicyChooser(null, null);
    // The check box label comes from the subclass hook declared below.
    modeCheckBox = new JCheckBox(getModeLabel());
    modeField = new FileModePanel(FileType.FILE);
  }

  /**
   * Text for the mode override check box; the subclasses return different wording for files and
   * for directories.
   */
  protected abstract String getModeLabel();

  @Override protected void addListeners() {
    super.addListeners();

    overwriteCheckBox.addActionListener(this);
    uninstallCheckBox.addActionListener(this);
    modeCheckBox.addActionListener(this);
  }

  @Override protected JPanel createContentPanel() {
    // Rows: description, shared box, override note, overwrite, uninstall, mode, then one row for
    // subclass extras. The "para" gaps group overwrite with uninstall, and mode with the extras.
    JPanel panel = new JPanel(new MigLayout("insets 0", "[][grow]", "[]para[]para[]para[][]para[][]"));
    panel.add(new DescriptionLabel(Messages2.text("files.installOptions.description", "Please choose the installation options for the selected files.")), "growx, spanx");
    LayoutHelper.addWithTooltip(sharedCheckBox, "spanx", panel, Messages2.html("files.installOptions.shared.tooltip", "Microsoft Windows has a concept of \"shared files\" where a usage counter is monitored for each file or directory. When the usage counter reaches zero the installer will delete the file or directory. This is especially useful if you install DLLs into the <tt>system32</tt> directory that are shared by multiple applications."));
    panel.add(new DescriptionLabel(Messages2.buildText("files.installOptions.override.description", "For the following configuration options, there are default settings on the \"{0,comment:file wizard step}\" step. You can override them by selecting the check boxes before each configuration option.").format(FileOptionsStep.TITLE)), "growx, spanx");
    panel.add(overwriteCheckBox);
    // "sgx combo" puts both policy choosers in one size group, so they share a width.
    LayoutHelper.addWithHelpWidth(overwritePolicyField, "sgx combo", panel, FileOptionsStep.OVERWRITE_POLICY_HELP, 500);
    panel.add(uninstallCheckBox, "newline");
    LayoutHelper.addWithHelpWidth(uninstallPolicyField, "sgx combo", panel, FileOptionsStep.UNINSTALL_POLICY_HELP, 500);
    panel.add(modeCheckBox, "newline");
    panel.add(modeField);
    // Subclass controls follow the mode field; DirectoryModePage starts its own row with
    // "newline".
    addExtraControls(panel);
    return panel;
  }

  /**
   * No extra controls by default.
   */
  protected void addExtraControls(JPanel panel) {
  }

  @Override public void onDetach() {
    super.onDetach();

    final BaseFileEntry entry = getEditor().getEntry();
    if (entry == null) {
      // With no entry, the controls keep their previous values and enabled states.
      return;
    }

    sharedCheckBox.setSelected(entry.isShared());

    overwriteCheckBox.setSelected(entry.isOverrideOverwriteMode());
    overwritePolicyField.bind(entry::getOverwriteMode, null);

    uninstallCheckBox.setSelected(entry.isOverrideUninstallMode());
    uninstallPolicyField.bind(entry::getUninstallMode, null);

    modeCheckBox.setSelected(entry.isOverrideFileMode());
    modeField.setMode(entry.getFileMode());
    // Runs after all check boxes are set, so a loaded override that is off disables its field at
    // once.
    updateEnabledStates();
  }

  @Override public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    // Only the three override boxes are handled here; any other source goes to the superclass.
    if (source == overwriteCheckBox || source == uninstallCheckBox || source == modeCheckBox) {
      updateEnabledStates();
    } else {
      super.actionPerformed(e);
    }
  }

  /**
   * Each field follows its own check box; subclasses call this and then add their own fields.
   */
  protected void updateEnabledStates() {
    overwritePolicyField.setEnabled(overwriteCheckBox.isSelected());
    uninstallPolicyField.setEnabled(uninstallCheckBox.isSelected());
    modeField.setEnabled(modeCheckBox.isSelected());
  }

  @Override public void save() {
    super.save();

    final BaseFileEntry entry = getEditor().getEntry();
    if (entry == null) {
      return;
    }

    entry.setShared(sharedCheckBox.isSelected());

    entry.setOverrideOverwriteMode(overwriteCheckBox.isSelected());
    // Values are stored whatever the flags say; the override flags decide whether they apply.
    entry.setOverwriteMode(overwritePolicyField.getSelected());

    entry.setOverrideUninstallMode(uninstallCheckBox.isSelected());
    entry.setUninstallMode(uninstallPolicyField.getSelected());

    entry.setOverrideFileMode(modeCheckBox.isSelected());
    entry.setFileMode(modeField.getMode());
  }

  @Override public boolean validateInput() {
    // Only the file mode is checked here; DirectoryModePage adds its directory mode in front.
    return validateEntryField(modeField);
  }

  protected boolean validateEntryField(FileModePanel modePanel) {
    // A disabled panel passes, so invalid text in a mode that is not overridden never blocks.
    if (!modePanel.isEnabled()) {
      return true;
    }

    if (!FileModePanel.isValidMode(modePanel.getMode())) {
      // When validation runs while another page is shown, this page is brought forward before the
      // error is signalled.
      if (!isShowing())
        showScreen(getName());
      modePanel.validateMode();
      return false;
    }
    return true;
  }

  @Override public String getPageName() {
    // The page name reuses the title's message.
    return Messages2.messageRef("files.installOptions.title");
  }
}
