/*
 * Base for leaf nodes that each wrap one file entry of the distribution tree; subclasses supply
 * the undo texts. The node's own label is empty. Pasting rebinds the entry to the target project,
 * and the entry is the object handed out for refresh.
 */
package com.install4j.filenodes.config;

import com.install4j.config.Install4JConfig;
import com.install4j.config.files.BaseFileEntry;
import com.install4j.definition.tree.BaseNode;

public abstract class ConfigNodeEdit extends BaseNode {
  private BaseFileEntry config;

  public ConfigNodeEdit(BaseFileEntry config) {
    super("");
    this.config = config;
  }

  public abstract String getAddedText();
  public abstract String getEditedText();

  public BaseFileEntry getConfig() {
    return config;
  }

  @Override
  public void pasted(Install4JConfig project, boolean emptyProject) {
    super.pasted(project, emptyProject);
    config.setRoot(project, emptyProject);
  }

  @Override
  protected Object getConfigForRefresh() {
    return config;
  }
}
