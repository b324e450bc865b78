/*
 * Check-tree node for one entry of the file tree: a display name, an optional file on disk, a
 * directory flag and a file type. When attached to a parent, it computes its node path, which
 * FileTreeModel uses to match selection entries and to write them back. Selection changes are
 * passed on to the model's modification listener when that listener is a NodeSelectionListener.
 */
package com.install4j.filetree.swing;

import com.install4j.launcher2.ConfigurableBase.FileProvider;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.tree.BaseTreeNode;
import com.welneria.internal.gui.tree.CheckTreeNode;
import com.welneria.internal.util.Modifiable;
import com.install4j.build.Messages2;
import com.install4j.config.files.FileType;

import java.io.File;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class FileTreeNode extends CheckTreeNode implements FileProvider {
  private String name;
  /**
   * Node path relative to the installation tree; setParent computes it for this node only, and
   * createRoot sets the root's.
   */
  private File path;
  private File file;
  private boolean directory;
  private FileType type;

  /**
   * The root never goes through setParent, so its path is set here to the empty path, which
   * shouldSelect treats as the top of the tree.
   */
  public static FileTreeNode createRoot(FileTreeModel model) {
    FileTreeNode root = new FileTreeNode(model, Messages2.messageRef("filenodes.installation.directory"), null, true, false, FileType.REGULAR);
    root.path = new File("");
    return root;
  }

  public FileTreeNode(FileTreeModel model, String name, File file, boolean directory, boolean selected, FileType type) {
    super(model, selected);
    // Empty names throw, so callers must skip them.
    if (name.isEmpty()) throw new RuntimeException();
    this.name = name;
    this.file = file;
    this.directory = directory;
    this.type = type;
  }

  @Override
  public FileTreeModel getModel() {
    return (FileTreeModel) super.getModel();
  }

  public boolean isDirectory() {
    return directory;
  }

  @Override
  public Icon getLeafIcon() {
    return directory ? AppIcons.FOLDER : AppIcons.FILE;
  }

  /**
   * Nodes count as the same across a refresh when their node paths are equal, including when both
   * are null.
   */
  @Override
  public boolean isEquivalentForRefresh(BaseTreeNode node) {
    if (node instanceof FileTreeNode) {
      return Objects.equals(getNodePath(), ((FileTreeNode) node).getNodePath());
    } else {
      return false;
    }
  }

  public FileType getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  @Override
  protected String getNodeText() {
    // Patchable types are shown with their type in brackets before the name.
    return type.isPatchable()
        ? Messages2.message("fileSelection.launcherNode.text", "[{0,comment:file type}] {1,comment:file name}", new Object[]{type, name})
        : name;
  }

  public File getNodePath() {
    return path;
  }

  @Override
  public File getFile() {
    return file;
  }

  public String getDisplayName() {
    return name;
  }

  @Override
  public void setParent(MutableTreeNode mutableTreeNode) {
    super.setParent(mutableTreeNode);
    StringBuilder pathString = new StringBuilder();
    TreeNode[] treeNodes = getPath();
    for (int i = 1; i < treeNodes.length; i++) {
      FileTreeNode node = (FileTreeNode) treeNodes[i];
      if (node instanceof DirectoryNode && ((DirectoryNode) node).getRelativePath().isEmpty()) {
        continue;
      }
      String nodeName = node.getDisplayName();
      if (!nodeName.isEmpty()) {
        pathString.append(nodeName);
        if (i < treeNodes.length - 1) {
          pathString.append(File.separatorChar);
        }
      }
    }
    if (pathString.isEmpty()) {
      pathString.append(".");
    }

    path = new File(pathString.toString());
  }

  public boolean isSelectable() {
    return false;
  }

  @Override
  protected void selectionChanged() {
    super.selectionChanged();
    Modifiable modificationListener = getModel().getModificationListener();
    if (modificationListener instanceof NodeSelectionListener) {
      ((NodeSelectionListener) modificationListener).onNodeSelected(this);
    }
  }
}
