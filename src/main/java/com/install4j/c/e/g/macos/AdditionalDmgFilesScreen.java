/*
 * Wizard sub-step where the user lists extra files that are placed at the top level of the DMG. An
 * EntrySelector holds the list. onDetach copies the top-level file entries from the macOS settings
 * into it, and save writes the selector's elements back into that same entry list. The screen is
 * the Modifiable given to the selector, so selector edits mark the wizard dirty. The HTML report
 * lists the stored entries using the selector's cell renderer.
 */
package com.install4j.c.e.g.macos;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.util.Modifiable;
import com.install4j.config.media.Config;
import com.install4j.config.macos.MacosCommonSettings;
import com.install4j.build.HtmlReportExporter;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.dmg.entry.EntrySelector;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import static com.install4j.build.Messages2.message;

public class AdditionalDmgFilesScreen extends MediaScreenBase implements Modifiable {
  public static final String TITLE = message("additionalDmgFiles.screen.title", "Additional DMG files");

  protected static final String SCREEN_NAME = AdditionalDmgFilesScreen.class.getName();

  private EntrySelector filesList;

  public AdditionalDmgFilesScreen(MediaFileWizard context) {
    super(context, SCREEN_NAME);
    onRefresh();
  }

  public EntrySelector getAdditionalFiles() {
    return filesList;
  }

  @Override
  public void modified() {
    // Called back by the selector when its list is edited; it sets the wizard's dirty flag.
    getContext().setDirty(true);
  }

  @Override
  protected String getTitle() {
    return message("media.wizard.screen.additionalDmgFiles.title", "Configure additional files for the DMG ");
  }

  @Override
  public String getDisplayName() {
    return TITLE;
  }

  @Override
  protected void createComponents() {
    super.createComponents();
    filesList = new EntrySelector(this);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    MacosCommonSettings macosSettings = getSettings();
    // When the wizard has no config, nothing is loaded and the selector keeps its previous
    // elements.
    if (macosSettings==null) return;
    filesList.setElements(macosSettings.getTopLevelFiles().getEntries());
  }

  @Override
  public void save() {
    super.save();
    MacosCommonSettings macosSettings = getSettings();
    // Writes the selector's elements into the live entry list taken from the settings. getSettings
    // casts the wizard config, so the config must be a MacosCommonSettings at this point.
    filesList.fillListWithElements(macosSettings.getTopLevelFiles().getEntries());
  }

  @Override
  public void writeHtml(PrintWriter writer, Config config) {
    super.writeHtml(writer, config);
    List<String[]> data = new ArrayList<>();
    // Subclasses can add rows by overriding addReportEntries. The base screen's report output is
    // written before this table.
    addReportEntries(data);
    HtmlReportExporter.writeTable(writer, data);
  }

  protected void addReportEntries(List<String[]> data) {
    data.add(new String[] {message("additionalDmgFiles.report.files", "Additional files"), getReportText()});
  }

  private String getReportText() {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    // Entries come from the stored settings, not from the selector, so edits that have not been
    // saved do not appear in the report.
    HtmlReportExporter.writeListEntries(pw, getSettings().getTopLevelFiles().getEntries(), new EntrySelector.EntryCellRenderer());
    pw.flush();
    return sw.toString();
  }

  @Override
  protected JPanel createContentPanel() {
    // The row constraints put a paragraph gap between the description and the list, and only the
    // list row grows vertically.
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[grow]"));
    panel.add(new DescriptionLabel(message("additionalDmgFiles.intro.description",
        "The files below will be added directly to the DMG, so they are shown in the Finder window when the volume is mounted. " +
            "For example, you can add a README file.")), "growx");
    panel.add(filesList, "grow");
    return panel;
  }

  private MacosCommonSettings getSettings() {
    // The cast requires the wizard's media config to be a MacosCommonSettings; any other type
    // throws ClassCastException.
    return ((MacosCommonSettings)getContext().getConfig());
  }

}
