/*
 * Folder node for an external root directory, labelled with the root's location. Renaming the node
 * writes the new label back as that location. The node adds the root's id when config ids are
 * collected, and a paste rebinds the root to the target project.
 */
package com.install4j.filenodes.config;

import com.install4j.config.Install4JConfig;
import com.install4j.config.files.Root;
import com.install4j.definition.tree.FolderNode;

import java.util.Set;

public class ConfigDirectoryNode extends FolderNode implements ConfigHolder {
  private Root config;

  public ConfigDirectoryNode(Root config) {
    super(config.getLocation(false));
    this.config = config;
  }

  @Override
  public void setUserObject(Object userObject) {
    super.setUserObject(userObject);
    // The user object is cast to String after super has already stored it, so a non-String label
    // fails here with a ClassCastException.
    config.setLocation((String) userObject);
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
