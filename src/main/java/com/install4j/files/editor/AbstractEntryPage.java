package com.install4j.files.editor;

import com.welneria.internal.wizard.WizardScreen;
import com.install4j.build.ProjectFrame;
import com.install4j.editor.variables.TextVariableChooserButton;
import com.install4j.entry.TableContext;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Base for the wizard pages of a file entry; the wizard is always a FileEntryEditor, so the casts
 * below rely on that.
 */
public abstract class AbstractEntryPage extends WizardScreen implements TableContext {
  public AbstractEntryPage(FileEntryEditor parent, String name) {
    super(parent, name);
  }

  @Override
  public void onDetach() {
  }

  /**
   * Finish validates every page through the editor, which moves to the finished screen only when
   * all of them pass; then this page is saved, as Next saves it, so the entry holds what the page
   * shows (the pages before it were saved by Next).
   */
  @Override
  public void onApply() {
    if (((FileEntryEditor)getWizard()).validateEntries()) {
      save();
    }
  }

  public String getPageName() {
    return getName();
  }

  public FileEntryEditor getEditor() {
    return (FileEntryEditor)getWizard();
  }

  public ProjectFrame getProject() {
    return getEditor().getProject();
  }

  @Override
  public JComponent decorate(JTextField component) {
    return decorate(component, false);
  }

  @Override
  public JComponent decorate(JTextField component, boolean multiLine) {
    return TextVariableChooserButton.createButton(component, getEditor().getProject(), multiLine);
  }

  @Override
  public FileChooser createFileChooser(boolean allowExtensionProcessing) {
    return getProject().createFileChooser(allowExtensionProcessing);
  }

  @Override
  public DirectoryChooser createDirectoryChooser(boolean allowExtensionProcessing) {
    return getProject().createDirectoryChooser(allowExtensionProcessing);
  }

}
