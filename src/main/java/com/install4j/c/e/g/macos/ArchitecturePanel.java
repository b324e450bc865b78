/*
 * Titled panel with one radio button for each MacosArchitecture value, used to show and edit the
 * architecture stored in the macOS settings. loadFromConfig selects the stored value and
 * saveToConfig writes the current selection back. The static addReportEntry adds the same setting
 * to a report table under the panel title's key.
 */
package com.install4j.c.e.g.macos;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.config.macos.MacosArchitecture;
import com.install4j.config.macos.MacosCommonSettings;

import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import static com.install4j.build.Messages2.messageRef;

public class ArchitecturePanel extends JPanel {
  private EnumRadioGroup<MacosArchitecture> architectureSelector;

  public ArchitecturePanel() {
    architectureSelector = new EnumRadioGroup<>(MacosArchitecture.values());
    BorderUtil.titled(this, messageRef("media.common.architecture.report"));
    setLayout(new MigLayout("insets 0, wrap", "[grow]"));
    // Added after the layout is set; with one column and wrap, each radio button lands on its own
    // row.
    architectureSelector.addAllRadioButtons(this);
  }

  public void loadFromConfig(MacosCommonSettings config) {
    architectureSelector.setSelectedValue(config.getArchitecture());
  }

  public void saveToConfig(MacosCommonSettings config) {
    config.setArchitecture(architectureSelector.getSelectedValue());
  }

  public static void addReportEntry(List<String[]> data, MacosCommonSettings config) {
    // The report shows the architecture's toString passed through HtmlUtil.escape.
    data.add(new String[] {messageRef("media.common.architecture.report"), HtmlUtil.escape(config.getArchitecture().toString())});
  }

}
