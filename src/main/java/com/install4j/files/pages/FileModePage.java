/*
 * Installation-options page for single files: it inherits all behaviour from the shared options
 * page and only supplies the label of its Unix mode check box.
 */
package com.install4j.files.pages;

import com.install4j.build.Messages2;
import com.install4j.files.editor.FileEntryEditor;

public class FileModePage extends FileOptionsPage {

  private static final String pageId = FileModePage.class.getName();

  public FileModePage(FileEntryEditor editor) {
    super(editor, pageId);
  }

  @Override protected String getModeLabel() {
    return Messages2.message("files.installOptions.mode.label", "Unix mode:");
  }
}
