/*
 * Swing configuration page for the text lines drawn on a launcher splash screen. It has a checkbox
 * switching the lines on, one TextLinePanel each for the status and the version line, and a button
 * that opens TextLinePositionDialog over the splash image. The checkbox and the button report to
 * the page's own actionPerformed, and the checkbox decides whether the two editors and the button
 * are enabled. Before the dialog opens, the splash image is read from the file named in the splash
 * settings and cached together with the file's modification time, so it is decoded again only when
 * that time differs. Each successful read also writes the image's width and height into the splash
 * settings.
 */
package com.install4j.config.editor;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.BorderUtil;
import com.install4j.launcher.Dialogs;
import com.install4j.launcher.Messages2;
import com.install4j.launcher2.SplashSettings;
import com.install4j.log.compile.BundleLocator;
import com.install4j.launcher3.ConfigPage;
import com.install4j.launcher3.LauncherPage;
import com.install4j.splash.textline.TextLinePanel;
import com.install4j.splash.textline.TextLinePositionDialog;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class SplashTextLinesPage extends ConfigPage {

  public static final String POSITION_ACTION_LABEL = Messages2.message("text.lines.position.action",
          "Position Text Lines Visually", new Object[0]);

  private static final String CLASS_NAME = SplashTextLinesPage.class.getName();

  /**
   * Cached decoded image; null before the first successful read, and after an empty path or a
   * failed decode.
   */
  private Image splashImage;
  private JCheckBox showLinesCheckBox;
  private TextLinePanel statusLineEditor;
  private TextLinePanel versionLineEditor;
  private JButton positionButton;
  /**
   * Modification time of the file the cached image came from; 0 means nothing is recorded, so the
   * next refreshImage reads any file whose time is non-zero.
   */
  private long imageLastModified;

  public SplashTextLinesPage(LauncherPage page) {
    super(page, CLASS_NAME);
    onRefresh();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    // Both sources are registered in addListeners; any other event is passed on to ConfigPage.
    if (source == positionButton) {
      openPositionDialog();
    }
    else if (source == showLinesCheckBox) {
      updateEnabledState();
    }
    else {
      super.actionPerformed(e);
    }
  }

  @Override
  protected String getTitle() {
    return Messages2.message("text.lines.title", "Text lines on splash screen", new Object[0]);
  }

  @Override
  protected void loadSettings() {
    super.loadSettings();
    SplashSettings launcher = getSettings();
    showLinesCheckBox.setSelected(launcher.isShowTextLines());
    statusLineEditor.loadSettings(launcher.getStatusLine());
    versionLineEditor.loadSettings(launcher.getVersionLine());
    // Called last so the enabled state follows the checkbox value just loaded.
    updateEnabledState();
  }

  public void resetImageState() {
    // Clearing the timestamp makes the next open of the position dialog read the image file again
    // even if it has not changed on disk.
    imageLastModified = 0;
  }

  @Override
  protected void saveSettings() {
    super.saveSettings();
    SplashSettings launcher = getSettings();
    launcher.setShowTextLines(showLinesCheckBox.isSelected());
    statusLineEditor.saveSettings(launcher.getStatusLine());
    versionLineEditor.saveSettings(launcher.getVersionLine());
  }

  @Override
  protected void createComponents() {
    super.createComponents();

    showLinesCheckBox = new JCheckBox(Messages2.message("text.lines.show.label",
            "Show lines with text on the splash screen", new Object[0]));
    // Only the status line editor receives a description; the version line editor is given null.
    statusLineEditor = new TextLinePanel(this, Messages2.message("text.lines.initial.label", "Initial:", new Object[0]),
            Messages2.message("text.lines.status.line.name", "status text line", new Object[0]), getStatusDescription());
    versionLineEditor = new TextLinePanel(this, Messages2.message("text.lines.text.label", "Text:", new Object[0]),
            Messages2.message("text.lines.version.line.name", "version text line", new Object[0]), null);

    positionButton = new JButton(POSITION_ACTION_LABEL);
  }

  @NotNull
  @NonLocalized
  protected String getStatusDescription() {
    return Messages2.html("text.lines.status.description",
            "The status line on the splash screen can be dynamically updated with the API by calling <tt>Controller" +
                    ".writeMessage(...)</tt>");
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    // The page itself is the listener, so these events arrive at actionPerformed, which tells them
    // apart by source.
    positionButton.addActionListener(this);
    showLinesCheckBox.addActionListener(this);
  }

  @Override
  protected JPanel createContentPanel() {
    // Three plain rows for the checkbox and the two sections, then a paragraph gap before the
    // fourth row with the position button.
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap","[grow]", "[][][]para[]"));

    panel.add(showLinesCheckBox);
    panel.add(createTitledSection(Messages2.message("text.lines.status.line.border.title", "Status Line",
            new Object[0]), statusLineEditor), "growx");
    panel.add(createTitledSection(Messages2.message("text.lines.version.line.border.title", "Version Line",
            new Object[0]), versionLineEditor), "growx");
    panel.add(positionButton);
    return panel;
  }

  private JPanel createTitledSection(String title, TextLinePanel splashLinePanel) {
    JPanel titledSection = BorderUtil.createTitledPanel(title);
    titledSection.setLayout(new MigLayout("insets 0", "[grow]"));
    titledSection.add(splashLinePanel, "growx");
    return titledSection;
  }

  /**
   * All three controls follow the checkbox. Disabled editors still have their values written by
   * saveSettings.
   */
  private void updateEnabledState() {
    boolean enabled = showLinesCheckBox.isSelected();
    statusLineEditor.setEnabled(enabled);
    versionLineEditor.setEnabled(enabled);
    positionButton.setEnabled(enabled);
  }

  private SplashSettings getSettings() {
    return getLauncher().getSplashSettings();
  }

  private void openPositionDialog() {
    // Passing false keeps the cached image when the file's modification time matches the one
    // recorded at the last successful read.
    refreshImage(false);
    // A null image means no dialog opens; the empty-path and failed-read cases have shown their
    // own error message before this point.
    if (splashImage == null) {
      return;
    }
    new TextLinePositionDialog(this, splashImage, statusLineEditor, versionLineEditor).setVisible(true);
  }

  /**
   * An empty image path shows an error and clears splashImage and the timestamp.
   */
  private void refreshImage(boolean forceReread) {
    SplashSettings splash = getSettings();
    final String filename = splash.getImageFile(true);
    if (filename.isEmpty()) {
      Dialogs.showInfo(getOwnerWindow(), Messages2.message("splash.screen.image.missing.alert",
              "No splash screen image set", new Object[0]),
              Messages2.message("splash.screen.image.missing.message",
                      "Please specify an image file in the previous step.", new Object[0]),
              JOptionPane.ERROR_MESSAGE);
      splashImage = null;
      imageLastModified = 0;
      return;
    }
    File file = BundleLocator.resolveFile(filename, getLauncher());
    // only re-read the image when forced or when the file has changed since the last read
    if (forceReread || !file.exists() || imageLastModified != file.lastModified()) {
      applyImageFile(file);
    }
  }

  private void applyImageFile(File file) {
    readImage(file);
    // On failure the settings keep their previous width and height, and the timestamp is not
    // updated.
    if (splashImage == null) {
      Dialogs.showInfo(getOwnerWindow(), Messages2.messageRef("splash.screen.image.invalid.alert"),
              Messages2.messageRef("splash.screen.image.invalid.message", file.getPath()),
              JOptionPane.ERROR_MESSAGE);
      return;
    }

    SplashSettings settings = getLauncher().getSplashSettings();
    // The page acts as the ImageObserver; for an image returned by ImageIO both sizes are known at
    // once, so a 640 by 400 picture sets width 640 and height 400.
    settings.setWidth(splashImage.getWidth(this));
    settings.setHeight(splashImage.getHeight(this));

    // Recorded only after a successful decode, as the reference for the change check in
    // refreshImage.
    imageLastModified = file.lastModified();
  }

  private void readImage(File file) {
    try {
      // ImageIO.read returns null when no installed reader recognizes the file and throws when it
      // cannot be read; both cases end with splashImage null.
      splashImage = ImageIO.read(file);
    } catch (Exception e) {
      e.printStackTrace();
      splashImage = null;
    }
  }
}
