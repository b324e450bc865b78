/*
 * Leaf node holding one compiler-variable entry that supplies the undo texts for adding or editing
 * it. getConfig is routed through getCompilerVariable, so the VariableEntry passed to the
 * constructor is what both return.
 */
package com.install4j.filenodes.config;

import com.install4j.build.Messages2;
import com.install4j.config.files.BaseFileEntry;
import com.install4j.config.files.VariableEntry;

public class CompilerVariableEdit extends ConfigNodeEdit {
  public CompilerVariableEdit(VariableEntry variableEntry) {
    super(variableEntry);
  }

  @Override
  public String getAddedText() {
    return Messages2.message("filenodes.undo.added.compilerVariable", "Added compiler variable node to distribution tree", new Object[0]);
  }

  @Override
  public String getEditedText() {
    return Messages2.message("filenodes.undo.edited.compilerVariable", "Edited compiler variable node in distribution tree", new Object[0]);
  }

  /**
   * FileTreeModel.populate reads the variable name and path-list separator from this entry.
   */
  public VariableEntry getCompilerVariable() {
    return (VariableEntry) super.getConfig();
  }

  @Override
  public BaseFileEntry getConfig() {
    return getCompilerVariable();
  }
}
