/*
 * Holds the DMG volume name field together with the code to lay it out, load, save, validate and
 * report it, for reuse inside other panels. It is not a component itself. addVolumeNameRow adds a
 * label and the field to the caller's panel, and the parent screen supplies the field wrapper and
 * the empty-field check. The value is read from and written to MacosCommonSettings, trimmed on
 * save.
 */
package com.install4j.c.e.g.macos;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.config.macos.MacosCommonSettings;
import com.install4j.media.editor.MediaScreenBase;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import static com.install4j.build.Messages2.html;
import static com.install4j.build.Messages2.message;

public class VolumeNamePanel {
  /**
   * Created with the object, so loading, saving and getVolumeNameField work whether or not the row
   * has been added to a panel.
   */
  private TextField volumeNameField = new TextField();

  public void addVolumeNameRow(JPanel panel, String migConstraints, MediaScreenBase parentScreen) {
    // migConstraints apply to the paired label only. The field is added next, with growx and the
    // description text.
    panel.add(BorderUtil.pair(new JLabel(message("media.wizard.screen.dmgOptions.volumeName.label", "Volume name:")), volumeNameField), migConstraints);
    LayoutHelper.addWithDescription(parentScreen.createFieldComponent(volumeNameField), "growx", panel,
        html("media.wizard.screen.dmgOptions.volumeName.description",
            "The volume name is shown in the side bar of the Finder, when the DMG is mounted." +
                "<p>Other Finder windows will show the volume name of the DMG in their side bars and a link to the mounted DMG will be shown on the desktop. " +
                "This name should be shorter than the installer name, so by default it is set to the short name of the project.</p>")
    );
  }

  public void loadFromConfig(MacosCommonSettings config) {
    volumeNameField.setText(config.getVolumeName(false));
  }

  public void saveToConfig(MacosCommonSettings config) {
    // Surrounding spaces are stripped before the name is stored.
    config.setVolumeName(volumeNameField.getText().trim());
  }

  public boolean validateVolumeName(MediaScreenBase screen) {
    // Passes the screen's own name as the first argument to checkNotEmpty, the role CLASS_NAME
    // plays in DmgStylingScreen.
    return screen.checkNotEmpty(screen.getName(), volumeNameField,
      message("media.wizard.screen.dmgOptions.volumeName.missing", "Please enter the volume name"));
  }

  public static void addReportEntry(MacosCommonSettings config, List<String[]> data) {
    // The name comes from user input, and it is escaped before it goes into the HTML report.
    data.add(new String[] {message("media.wizard.screen.dmgOptions.report.volumeName", "Volume name"), HtmlUtil.escape(config.getVolumeName(false))});
  }

  public JTextField getVolumeNameField() {return volumeNameField;}

}
