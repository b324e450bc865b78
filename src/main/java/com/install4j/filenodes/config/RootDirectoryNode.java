/*
 * Installation-directory node bound to a Root configuration. It adds the root's id to collected
 * config ids and rebinds the root after a paste. FileTreeModel uses that id as the node's key.
 */
package com.install4j.filenodes.config;

import com.install4j.config.Install4JConfig;
import com.install4j.config.files.Root;

import java.util.Set;

public class RootDirectoryNode extends InstallDirNode implements ConfigHolder {
  private Root config;

  public RootDirectoryNode(Root config) {
    this.config = config;
  }

  @Override
  public Root getConfig() {
    return config;
  }

  @Override
  public void collectConfigIds(Set<String> set) {
    set.add(config.getId());
    super.collectConfigIds(set);
  }

  @Override
  public void pasted(Install4JConfig project, boolean emptyProject) {
    super.pasted(project, emptyProject);
    config.setRoot(project, emptyProject);
  }
}
