/*
 * Folder node for one file set. Its label starts as the FileSet's name, and renames are written
 * back to that name. Its key is the file set's id, collected config ids include it, and a paste
 * rebinds the file set to the target project. getConfigItem hands out the same FileSet as the
 * node's customizable item.
 */
package com.install4j.filenodes.config;

import com.install4j.config.CustomizableConfigItem;
import com.install4j.config.Install4JConfig;
import com.install4j.config.files.FileSet;
import com.install4j.definition.tree.ConfigNode;

import java.util.Set;

public class ConfigFileNode extends BaseFileNode implements ConfigNode {
  private FileSet config;

  public ConfigFileNode(FileSet config) {
    super(config.getName(false));
    this.config = config;
  }

  public FileSet getConfig() {
    return config;
  }

  @Override
  public void setUserObject(Object userObject) {
    super.setUserObject(userObject);
    // Unlike the directory node, any user object is accepted here through toString.
    config.setName(userObject.toString());
  }

  @Override
  public String getKey() {
    return config.getId();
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

  @Override
  public CustomizableConfigItem getConfigItem() {
    return getConfig();
  }
}
