/*
 * Folder node that carries Unix-style settings: an executable flag, false by default, and a
 * permission string, "755" by default. getPathString returns the node's path built with the
 * platform's separator.
 */
package com.install4j.filenodes.config;

import com.install4j.definition.tree.FolderNode;

import java.io.File;

public class PermissionNode extends FolderNode {
  private boolean executable = false;
  /**
   * Stored as plain text; setPermissions keeps whatever string it is given.
   */
  private String permissions = "755";

  public PermissionNode(String name) {
    super(name);
  }

  public String getPathString() {
    return buildPathString(3, File.separatorChar);
  }

  public boolean isExecutable() {
    return executable;
  }

  public void setExecutable(boolean executable) {
    this.executable = executable;
  }

  public String getPermissions() {
    return permissions;
  }

  public void setPermissions(String permissions) {
    this.permissions = permissions;
  }
}
