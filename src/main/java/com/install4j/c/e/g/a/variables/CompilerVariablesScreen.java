/*
 * Wizard screen that lets a media file override the project's compiler variables through an
 * editable table, and that writes those overrides into the HTML report. The table is built in
 * createComponents and refilled from the configuration in onDetach. save only stops cell editing.
 * For the report, the media config's VariableOverrides are rendered to a string and put into a
 * single key/value row.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.gui.HtmlLabel;
import com.install4j.config.media.Config;
import com.install4j.config.media.VariableOverrides;
import com.install4j.build.HtmlReportExporter;
import com.install4j.ui.sections.GeneralScreen;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.c.e.g.a.variables.BaseConfigScreen;
import com.install4j.c.e.jresearch.CompilerVariablesView;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import static com.install4j.build.Messages2.buildHtml;
import static com.install4j.build.Messages2.message;
import static com.install4j.build.Messages2.messageRef;

public class CompilerVariablesScreen extends BaseConfigScreen {

  public static final String TITLE = message("variables.screen.title", "Compiler variables");

  private static final String SCREEN_NAME = CompilerVariablesScreen.class.getName();

  private CompilerVariablesTable variablesTable;

  public CompilerVariablesScreen(MediaFileWizard context) {
    super(context, SCREEN_NAME);
    onRefresh();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Rows are rebuilt after super.onDetach, so the table shows the project's current list of
    // compiler variables, each with this media file's override value.
    variablesTable.reloadRows();
  }

  @Override
  public void save() {
    // This is the only work save does here: it ends the active cell edit and copies no other state
    // into the config.
    variablesTable.stopCellEditing();
  }

  @Override
  public String getDisplayName() {
    return TITLE;
  }

  @Override
  protected String getTitle() {
    return message("media.wizard.screen.variables.title", "Override compiler variables");
  }

  @Override
  protected void createComponents() {
    super.createComponents();
    // The wizard is passed twice, as the table's owner and as its Modifiable, and the project
    // frame is passed as the table context.
    variablesTable = new CompilerVariablesTable(getContext(), getFrame(), getContext());
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
    // Joins the general section title and the compiler variables view title with "->". The result
    // fills placeholder {0} in the description text.
    String path = GeneralScreen.GENERAL_TITLE + "->" + CompilerVariablesView.viewTitle;
    panel.add(new HtmlLabel(buildHtml("media.wizard.screen.variables.description",
        "<a href=\"install4j.concepts.variables\">Compiler variables</a> that have been defined on the \"{0,comment:step path}\" step can be overridden for this media file.<p>" +
            "Click on cells in the \"Variable value\" column to override variables.</p>").format(path)), "growx, wrap para");
    panel.add(variablesTable, "grow, pushy");
    return panel;
  }

  @Override
  public void writeHtml(PrintWriter writer, Config config) {
    // A single row that pairs the screen title key with the HTML produced by getReportText.
    HtmlReportExporter.writeKeyValueTable(writer, new String[][] {new String[] {messageRef("media.wizard.screen.variables.title"), getReportText(config)}});
  }

  /**
   * Renders the overrides into an in-memory buffer. The flush pushes any pending PrintWriter
   * output into sw before toString reads it.
   */
  private String getReportText(Config config) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    VariableOverrides variables = config.getVariables();
    variables.writeHtml(pw, getFrame());
    pw.flush();
    return sw.toString();
  }

}
