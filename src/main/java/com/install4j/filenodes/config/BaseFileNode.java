/*
 * Abstract folder node for a file set in the definition tree; getKey identifies it.
 */
package com.install4j.filenodes.config;

import com.install4j.definition.tree.FolderNode;

public abstract class BaseFileNode extends FolderNode {
  protected BaseFileNode(String userObject) {
    super(userObject);
  }

  public abstract String getKey();
}
