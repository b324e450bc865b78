/*
 * Leaf node for a directory entry that supplies the undo texts for adding or editing it.
 * FileTreeModel expands such entries into the directory's contents on disk.
 */
package com.install4j.filenodes.config;

import com.install4j.build.Messages2;
import com.install4j.config.files.DirectoryEntry;

public class DirectoryEdit extends ConfigNodeEdit {
  public DirectoryEdit(DirectoryEntry config) {
    super(config);
  }

  @Override
  public String getAddedText() {
    return Messages2.message("filenodes.undo.added.directory", "Added directory node to distribution tree", new Object[0]);
  }

  @Override
  public String getEditedText() {
    return Messages2.message("filenodes.undo.edited.directory", "Edited directory node in distribution tree", new Object[0]);
  }
}
