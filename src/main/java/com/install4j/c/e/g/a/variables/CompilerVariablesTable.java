/*
 * Table editor with one row for each compiler variable defined in the project's general
 * configuration, each paired with this media file's override value. Every call to reloadRows
 * replaces all rows. Overrides are read from, and handed to, the VariableOverrides of the wizard's
 * current media config. The project frame serves as the override context.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.util.Modifiable;
import com.install4j.config.media.VariableOverrides;
import com.install4j.config.i.PlatformVariable;
import com.install4j.entry.TableContext;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.OverrideTableEditor;
import com.install4j.media.editor.MediaFileWizard;

import java.util.stream.Collectors;

import static com.install4j.build.Messages2.message;
import static com.install4j.build.Messages2.messageRef;

public class CompilerVariablesTable extends OverrideTableEditor<ValueEditor> {

  /**
   * Kept so that rows can reach both the project frame, for the list of variables, and the media
   * config, for the overrides.
   */
  private MediaFileWizard context;

  public CompilerVariablesTable(MediaFileWizard context, TableContext tableContext, Modifiable modifiable) {
    super(context, tableContext, modifiable);
    this.context = context;
    // Runs only after context has been assigned.
    initSelector();
  }

  @Override
  protected String getNameColumnName() {
    return message("media.wizard.screen.variables.name.column", "Variable name");
  }

  @Override
  protected String getValueColumnName() {
    return messageRef("variables.compiler.value.label");
  }

  @Override
  public void reloadRows() {
    // one row for each compiler variable of the project
    setElements(context.getMediaSection().getFrame().getConfig().getGeneralConfig().getCompilerVariables().getChildren()
        .stream()
        .map(this::createVariableRow)
        .collect(Collectors.toList()));
  }

  @Override
  protected ProjectFrame getOverrideContext() {
    return context.getMediaSection().getFrame();
  }

  private ValueEditor createVariableRow(PlatformVariable var) {
    // Each row gets the media file's current value for the variable name and the VariableOverrides that
    // holds the overrides.
    return new ValueEditor(var, context, lookupCompilerValue(var.getName()), getVariables(), this);
  }

  private String lookupCompilerValue(String name) {
    // Reads the override store of the media config, not the variable definition in the project.
    return getVariables().getValue(name);
  }

  private VariableOverrides getVariables() {
    // Fetched again on every call, so rows follow whichever media config the wizard holds at that
    // moment.
    return context.getConfig().getVariables();
  }

}
