/*
 * Told by FileTreeNode of selection changes when registered as the model's modification listener.
 */
package com.install4j.filetree.swing;

public interface NodeSelectionListener {
  void onNodeSelected (FileTreeNode node);
}
