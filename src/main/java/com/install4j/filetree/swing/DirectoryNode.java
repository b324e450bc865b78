/*
 * File-tree node for an installation directory; it uses the same icon whether it is a leaf, open
 * or closed. It keeps the relative path it was built with, which populate sets to the root id for
 * a RootDirectoryNode and to "" otherwise.
 */
package com.install4j.filetree.swing;

import com.install4j.build.Messages2;
import com.install4j.build.ui.editor.icons.FileIcons;

import javax.swing.Icon;

public class DirectoryNode extends ExternalFileNode {
  private String relativePath;

  public DirectoryNode(FileTreeModel model, boolean selected, String relativePath, boolean appendExternalId) {
    super(model, selected, Messages2.messageRef("filenodes.installation.directory"), relativePath, appendExternalId);
    this.relativePath = relativePath;
  }

  @Override
  public Icon getLeafIcon() {
    return FileIcons.INSTALLATION_DIR;
  }

  @Override
  public Icon getClosedIcon() {
    return FileIcons.INSTALLATION_DIR;
  }

  @Override
  public Icon getOpenIcon() {
    return FileIcons.INSTALLATION_DIR;
  }

  /**
   * FileTreeNode.setParent leaves nodes with an empty relative path out of node paths.
   */
  public String getRelativePath() {
    return relativePath;
  }

  @Override
  protected String getDefaultPath() {
    return "";
  }
}
