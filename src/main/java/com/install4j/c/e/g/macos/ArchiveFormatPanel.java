/*
 * Titled panel that chooses between the DMG and TGZ archive formats for a macOS bundle medium,
 * with a volume name row that belongs to the DMG option. The constructor adds the DMG button, then
 * the indented volume name row, then the TGZ button, and links the volume name field to the DMG
 * button through BorderUtil.pair. Loading, saving and reporting each cover both the format and the
 * volume name.
 */
package com.install4j.c.e.g.macos;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.config.macos.ArchiveType;
import com.install4j.config.macos.MacosBundleMedia;
import com.install4j.media.editor.MediaScreenBase;

import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import static com.install4j.build.Messages2.message;

public class ArchiveFormatPanel extends JPanel {

  private MediaScreenBase parentScreen;
  private EnumRadioGroup<ArchiveType> formatSelector;
  private VolumeNamePanel volumeNamePanel;

  public ArchiveFormatPanel(MediaScreenBase parentScreen) {
    this.parentScreen = parentScreen;
    formatSelector = new EnumRadioGroup<>(ArchiveType.values());
    volumeNamePanel = new VolumeNamePanel();
    BorderUtil.titled(this, message("media.wizard.screen.macosArchiveType.format.panel", "Archive Format"));
    setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
    // Buttons are added one at a time so that the volume name row can sit between DMG and TGZ.
    formatSelector.addRadioButton(this, ArchiveType.DMG, "spanx, growx");
    // The theme indent offsets the volume name row under the DMG button.
    volumeNamePanel.addVolumeNameRow(this, "gapleft " + Theme.getIndent(), parentScreen);
    BorderUtil.pair(volumeNamePanel.getVolumeNameField(), formatSelector.getSelectionButton(ArchiveType.DMG));
    formatSelector.addRadioButton(this, ArchiveType.TGZ, "spanx, growx");
  }

  protected MediaScreenBase getParentScreen() {
    return parentScreen;
  }

  protected EnumRadioGroup<ArchiveType> getFormatSelector() {
    return formatSelector;
  }

  public void loadFromConfig(MacosBundleMedia config) {
    formatSelector.setSelectedValue(config.getArchiveType());
    volumeNamePanel.loadFromConfig(config);
  }

  public void saveToConfig(MacosBundleMedia config) {
    config.setArchiveType(formatSelector.getSelectedValue());
    volumeNamePanel.saveToConfig(config);
  }

  public static void addReportEntries(List<String[]> data, MacosBundleMedia config) {
    // The enum's toString is escaped before it goes into the HTML table.
    data.add(new String[] {message("media.wizard.screen.macosArchiveType.format.report", "Archive format"), HtmlUtil.escape(config.getArchiveType().toString())});
    VolumeNamePanel.addReportEntry(config, data);
  }

  /**
   * The volume name must be non-empty when the DMG format is selected.
   */
  public boolean validateInput() {
    // With TGZ selected, the first operand is true and the volume name is never checked. With DMG
    // selected, the result is whatever validateVolumeName returns.
    return formatSelector.getSelectedValue() != ArchiveType.DMG || volumeNamePanel.validateVolumeName(parentScreen);
  }

}
