package com.install4j.filenodes.config;

import com.install4j.build.Messages2;
import com.install4j.config.files.DirectoryEntry2;

/**
 * Undo texts for a DirectoryEntry2 node. FileTreeModel.populate lists that directory's contents
 * under the node's parent.
 */
public class DirectoryEdit extends ConfigNodeEdit {
  public DirectoryEdit(DirectoryEntry2 config) {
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
