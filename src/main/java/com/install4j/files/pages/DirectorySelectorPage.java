/*
 * Lets the user pick the source directory whose contents are added to the distribution tree, and
 * choose whether they land directly at the current position or in a named subdirectory. onDetach
 * copies the entry into the fields, or defaults when there is no entry. save writes the trimmed
 * text back, and the radio group decides whether the subdirectory field is enabled. validateInput
 * runs its checks in a fixed order: directory not empty, variables expandable, directory existing
 * or confirmed anyway, and then, in subdirectory mode only, a simple non-empty name. Browsing
 * fills the directory and possibly the subdirectory name, and stores the parent folder as the
 * project file, which is also where the chooser starts.
 */
package com.install4j.files.pages;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.text.TextField;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.files.editor.AbstractEntryPage;
import com.install4j.files.editor.FileEntryEditor;
import com.install4j.log.compile.BundleLocator;
import com.install4j.launcher2.ResolveException;
import com.install4j.config.files.DirEntryMode;
import com.install4j.config.files.DirectoryEntry;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DirectorySelectorPage extends AbstractEntryPage {

  private static final String pageId = DirectorySelectorPage.class.getName();

  /**
   * Component name given to the directory text field with setName.
   */
  public static final String directoryFieldName = "directoryTextField";
  
  private JTextField directoryField;
  private JButton browseButton;
  private EnumRadioGroup<DirEntryMode> pathTypeField;
  private JTextField subdirectoryField;

  public DirectorySelectorPage(FileEntryEditor editor) {
    super(editor, pageId);
    onRefresh();
  }

  @Override protected String getTitle() {
    return Messages2.message("files.dirSelector.title", "Select directory to add to the distribution tree");
  }

  @Override protected void createComponents() {
    super.createComponents();

    directoryField = new TextField();
    directoryField.setName(directoryFieldName);
    browseButton = FileChooserDialogs.createBrowseButton();
    // The group is built from every DirEntryMode constant; the panel places the DIRECT and SUBDIR
    // buttons.
    pathTypeField = new EnumRadioGroup<>(DirEntryMode.values());
    subdirectoryField = new TextField();
  }

  @Override protected void addListeners() {
    super.addListeners();

    browseButton.addActionListener(this);
    pathTypeField.addActionListener(this);
  }

  @Override protected JPanel createContentPanel() {
    // Two columns: labels, then a growing field. The last row is "nogrid", so the SUBDIR radio and
    // the subdirectory field sit side by side on one line.
    JPanel panel = new JPanel(new MigLayout("insets 0", "[][grow]", "[]para[]para[]para[][nogrid]"));
    panel.add(new DescriptionLabel(Messages2.text("files.dirSelector.description", "Please select a directory that contains files you would like to distribute. The contents of that directory will be added recursively to the currently selected position in the distribution tree.")), "growx, spanx");
    panel.add(new JLabel(Messages2.message("files.dirSelector.directory.label", "Selected directory:")));
    panel.add(FileChooserDialogs.createFieldWithButton(getEditor().createComponent(directoryField), browseButton), "growx");
    panel.add(new DescriptionLabel(Messages2.text("files.dirSelector.subdirectory.description", "\nWhere would you like to add the files that are contained in the selected directory?")), "newline, growx, spanx");
    panel.add(pathTypeField.getButton(DirEntryMode.DIRECT), "newline, spanx");
    panel.add(pathTypeField.getButton(DirEntryMode.SUBDIR), "newline");
    panel.add(getEditor().createComponent(subdirectoryField), "growx");
    return panel;
  }

  @Override public void onDetach() {
    super.onDetach();

    DirectoryEntry directoryEntry = (DirectoryEntry) getEditor().getEntry();
    if (directoryEntry == null) {
      directoryField.setText("");
      // With no entry, the page resets to direct placement with empty texts.
      pathTypeField.select(DirEntryMode.DIRECT);
      subdirectoryField.setText("");
    } else {
      // The false argument is passed to both getters as it stands.
      directoryField.setText(directoryEntry.getFile(false));
      pathTypeField.select(directoryEntry.getDirEntryMode());
      subdirectoryField.setText(directoryEntry.getSubdirectory(false));
    }
    // The subdirectory field's enabled state is refreshed after loading, since select() here does
    // not go through actionPerformed.
    updateSubdirectoryEnabled();
  }

  @Override public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == browseButton) {
      browseDirectory();
    } else if (pathTypeField.isSource(source)) {
      updateSubdirectoryEnabled();
    } else {
      super.actionPerformed(e);
    }
  }

  @Override public void save() {
    super.save();

    DirectoryEntry directoryEntry = (DirectoryEntry) getEditor().getEntry();
    if (directoryEntry != null) {
      // Texts are trimmed on save. The subdirectory is stored even in direct mode, so switching
      // back to subdirectory mode keeps the earlier name.
      directoryEntry.setFile(directoryField.getText().trim());
      directoryEntry.setDirEntryMode(pathTypeField.getSelected());
      directoryEntry.setSubdirectory(subdirectoryField.getText().trim());
    }
  }

  @Override public boolean validateInput() {
    // The checks run left to right and stop at the first failure, so the user sees one message at
    // a time. In direct mode the subdirectory is never checked: direct mode with an empty
    // subdirectory passes.
    return checkNotEmpty(pageId, directoryField, Messages2.message("files.dirSelector.directory.missing.message", "Please enter the directory")) && validateDirectory() &&
            (pathTypeField.getSelected() == DirEntryMode.DIRECT || validateSubdirectory());
  }

  private boolean validateSubdirectory() {
    final String value = subdirectoryField.getText();
    // Only a single folder name is allowed: for example, "lib/ext" and "lib\ext" are rejected and
    // "lib" passes. The untrimmed text is checked here.
    if (value.contains("/") || value.contains("\\")) {
      // Brings this page into view first, so the message and the focus request refer to a visible
      // field.
      if (!isShowing())
        showScreen(pageId);
      AppUi.showMessage(getOwnerWindow(), Messages2.message("files.dirSelector.subdirectory.simple.message", "Please enter a simple directory name without file separators."), null, 2);
      subdirectoryField.requestFocus();
      return false;
    }
    // The empty check runs only after the separator check has passed.
    return checkNotEmpty(pageId, subdirectoryField, Messages2.message("files.dirSelector.subdirectory.missing.message", "Please enter the subdirectory"));
  }

  private void browseDirectory() {
    ProjectFrame projectFrame = getEditor().getProject();
    // The chooser starts at the project's stored file location.
    final File dir = FileChooserDialogs.chooseDirectory(getOwnerWindow(), projectFrame.getProjectFile(), Messages2.messageRef("fileChooser.chooseDirectory.action"));
    if (dir != null) {
      // The parent of the chosen directory is stored as the project file, so the next browse, here
      // or in the file list, starts beside it.
      projectFrame.setProjectFile(dir.getParentFile());
      directoryField.setText(dir.toString());
      // The name is filled in when the field is empty or disabled: choosing /opt/data gives
      // "data". A name the user typed into the enabled field is kept.
      if (subdirectoryField.getText().isEmpty() || !subdirectoryField.isEnabled()) {
        subdirectoryField.setText(dir.getName());
      }
    }
  }

  // Asks whether to continue if the resolved directory does not exist
  private boolean validateDirectory() {
    String dirWithVariablesReplaced;
    try {
      // Variables in the trimmed text are expanded through the project's resolver before the
      // existence check. A ResolveException shows the error and fails validation.
      dirWithVariablesReplaced = getProject().getConfig().getResolver().expand(directoryField.getText().trim());
    } catch (ResolveException e) {
      AppUi.showMessage(getEditor(), Messages2.message("files.dirSelector.variableError.title", "Variable could not be replaced"),
              Messages2.message("files.dirSelector.variableError.message", "Error with variable replacement:\n{0,comment:exception}", e.getMessage()),
              2);
      return false;
    }
    // The expanded path is resolved against the project config before checking it on disk. A
    // missing directory is not an error in itself: the user may confirm and continue.
    if (!BundleLocator.resolveFile(dirWithVariablesReplaced, getProject().getConfig()).exists()) {
      showScreen(pageId);
      String variableHint = "";
      // The extra hint is added only when the raw text contains a "${" variable reference.
      if (directoryField.getText().contains("${")) {
        variableHint = Messages2.message("files.dirSelector.directoryMissing.variables.message", "\n\nWhen your directory expression contains variables, the\nexpanded value should resolve to an existing directory.");
      }
      if (!AppUi.showChoice(getEditor(), Messages2.message("files.dirSelector.directoryMissing.title", "Directory does not exist"),
              Messages2.message("files.dirSelector.directoryMissing.message", "The directory \"{0,comment:directory}\" does not exist.", dirWithVariablesReplaced) + variableHint+
                      Messages2.message("files.dirSelector.directoryMissing.confirm.message", "\n\nDo you wish to continue anyway?"),
              ConfirmChoice.YES, ConfirmChoice.NO, 2).isConfirmed()) {
        // Declining moves focus back to the directory field so it can be corrected.
        directoryField.requestFocus();
        return false;
      }
    }
    return true;
  }

  private void updateSubdirectoryEnabled() {
    // Enabled only in SUBDIR mode. It is called both after loading and on each radio change.
    subdirectoryField.setEnabled(pathTypeField.getSelected() == DirEntryMode.SUBDIR);
  }

  @Override public String getPageName() {
    return Messages2.message("files.dirSelector.index", "Select directory");
  }
}
