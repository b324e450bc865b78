/*
 * Permission folder labelled as the installation directory; FileTreeModel turns it into a
 * DirectoryNode.
 */
package com.install4j.filenodes.config;

import com.install4j.build.Messages2;

public class InstallDirNode extends PermissionNode {
  public InstallDirNode() {
    super(Messages2.message("filenodes.installation.directory", "Installation directory", new Object[0]));
  }
}
