/*
 * Leaf node for a single file entry that supplies undo texts for adding or editing it.
 * FileTreeModel shows it as one file node named after the file.
 */
package com.install4j.filenodes.config;

import com.install4j.build.Messages2;
import com.install4j.config.files.FileEntry;

public class FileEdit extends ConfigNodeEdit {
  public FileEdit(FileEntry config) {
    super(config);
  }

  @Override
  public String getAddedText() {
    return Messages2.message("filenodes.undo.added.file", "Added file node to distribution tree", new Object[0]);
  }

  @Override
  public String getEditedText() {
    return Messages2.message("filenodes.undo.edited.file", "Edited file node in distribution tree", new Object[0]);
  }
}
