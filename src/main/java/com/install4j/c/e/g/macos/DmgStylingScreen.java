/*
 * Wizard screen for the Finder window shown when the DMG is mounted. It covers a styling mode, an
 * optional PNG background image, the bundle icon position, the window position and size, and the
 * icon size. onDetach copies each value from the macOS settings into the widgets, and save copies
 * them back, trimming only the image path. Most custom-mode controls are linked to the CUSTOM
 * radio button through BorderUtil.pair. The icon labels and the applications-link hint depend on
 * whether the wizard's handler is a MacFolderHandler.
 */
package com.install4j.c.e.g.macos;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.text.TextField;
import com.install4j.config.media.Config;
import com.install4j.config.macos.DmgStylingMode;
import com.install4j.config.macos.MacosCommonSettings;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.ProjectFrame;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.dmg.entry.IconCoordinatesPanel;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

import static com.install4j.build.Messages2.buildHtml;
import static com.install4j.build.Messages2.html;
import static com.install4j.build.Messages2.message;
import static com.install4j.build.Messages2.messageRef;

public class DmgStylingScreen extends MediaScreenBase {

  public static final String TITLE = message("dmgStyling.screen.title", "DMG styling");

  /**
   * Component names that are set on the file button and on each spinner when they are created in
   * createComponents.
   */
  public static final String BACKGROUND_IMAGE_BUTTON_NAME = "backgroundImageFileButton";
  public static final String BUNDLE_X_SPINNER_NAME = "bundleXSpinner";
  public static final String BUNDLE_Y_SPINNER_NAME = "bundleYSpinner";
  public static final String WINDOW_X_SPINNER_NAME = "windowXSpinner";
  public static final String WINDOW_Y_SPINNER_NAME = "windowYSpinner";
  public static final String WINDOW_WIDTH_SPINNER_NAME = "windowWidthSpinner";
  public static final String WINDOW_HEIGHT_SPINNER_NAME = "windowHeightSpinner";
  public static final String ICON_SIZE_SPINNER_NAME = "iconSizeSpinner";

  private static final String CLASS_NAME = DmgStylingScreen.class.getName();
  /**
   * The extension filter passed to the background image chooser, so the chooser offers png files.
   */
  private static final String[] IMAGE_FILE_EXTENSIONS = new String[]{"png"};

  /**
   * One radio button for each DmgStylingMode. The CUSTOM button is the one the custom-only
   * controls are paired with.
   */
  private EnumRadioGroup<DmgStylingMode> modeSelector;

  private JCheckBox backgroundImageCheckBox;
  private JTextField backgroundImageField;
  private JButton backgroundImageButton;

  private JSpinner bundleXSpinner;
  private JSpinner bundleYSpinner;
  private JSpinner windowXSpinner;
  private JSpinner windowYSpinner;
  private JSpinner windowWidthSpinner;
  private JSpinner windowHeightSpinner;
  private JSpinner iconSizeSpinner;

  public DmgStylingScreen(MediaFileWizard context) {
    super(context, CLASS_NAME);
    onRefresh();
  }

  @Override
  public boolean validateInput() {
    // The image path is checked only when the mode is CUSTOM and the image box is ticked. A failed
    // check returns false before super.validateInput runs. For example, STANDARD mode with an
    // empty path still passes this step.
    if (modeSelector.isSelected(DmgStylingMode.CUSTOM)) {
      if (backgroundImageCheckBox.isSelected()) {
        if (!checkNotEmpty(CLASS_NAME, backgroundImageField,
            message("dmgStyling.backgroundImage.missing", "Please enter the background image file.")))
          return false;
      }
    }
    return super.validateInput();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    MacosCommonSettings macosSettings = getSettings();
    // Every widget is loaded after super.onDetach has run. getBackgroundImageFile(false) is the
    // same call that the report uses.
    modeSelector.setSelectedValue(macosSettings.getDmgStylingMode());
    backgroundImageCheckBox.setSelected(macosSettings.isUseBackgroundImage());
    backgroundImageField.setText(macosSettings.getBackgroundImageFile(false));
    bundleXSpinner.setValue(macosSettings.getBundleX());
    bundleYSpinner.setValue(macosSettings.getBundleY());
    windowXSpinner.setValue(macosSettings.getWindowX());
    windowYSpinner.setValue(macosSettings.getWindowY());
    windowWidthSpinner.setValue(macosSettings.getWindowWidth());
    windowHeightSpinner.setValue(macosSettings.getWindowHeight());
    iconSizeSpinner.setValue(macosSettings.getIconSize());
  }

  @Override
  public void save() {
    MacosCommonSettings macosSettings = getSettings();
    macosSettings.setDmgStylingMode(modeSelector.getSelectedValue());
    macosSettings.setUseBackgroundImage(backgroundImageCheckBox.isSelected());
    // Surrounding spaces are stripped from the path before it is stored.
    macosSettings.setBackgroundImageFile(backgroundImageField.getText().trim());
    // Each (Integer) cast requires the spinner's model to yield Integer values; any other type
    // throws ClassCastException.
    macosSettings.setBundleX((Integer)bundleXSpinner.getValue());
    macosSettings.setBundleY((Integer)bundleYSpinner.getValue());
    macosSettings.setWindowX((Integer)windowXSpinner.getValue());
    macosSettings.setWindowY((Integer)windowYSpinner.getValue());
    macosSettings.setWindowWidth((Integer)windowWidthSpinner.getValue());
    macosSettings.setWindowHeight((Integer)windowHeightSpinner.getValue());
    macosSettings.setIconSize((Integer)iconSizeSpinner.getValue());
  }

  private MacosCommonSettings getSettings() {
    // Casts the wizard's media config; any type other than MacosCommonSettings throws
    // ClassCastException.
    return (MacosCommonSettings)getContext().getConfig();
  }

  @Override
  public String getDisplayName() {
    return TITLE;
  }

  @Override
  protected String getTitle() {
    return message("media.wizard.screen.dmgStyling.title", "Configure styling for the Finder window of the mounted DMG");
  }

  @Override
  protected void createComponents() {
    super.createComponents();

    modeSelector = new EnumRadioGroup<>(DmgStylingMode.values());
    backgroundImageCheckBox = new JCheckBox(message("dmgStyling.backgroundImage.label", "Background image:"));
    backgroundImageButton = FileChooserDialogs.createButton();
    backgroundImageButton.setName(BACKGROUND_IMAGE_BUTTON_NAME);
    backgroundImageField = new TextField();

    // The bundle and window spinners all come from IconCoordinatesPanel.createSpinner with their
    // public names. The icon size spinner below uses LayoutHelper instead.
    bundleXSpinner = IconCoordinatesPanel.createSpinner(BUNDLE_X_SPINNER_NAME);
    bundleYSpinner = IconCoordinatesPanel.createSpinner(BUNDLE_Y_SPINNER_NAME);

    windowXSpinner = IconCoordinatesPanel.createSpinner(WINDOW_X_SPINNER_NAME);
    windowYSpinner = IconCoordinatesPanel.createSpinner(WINDOW_Y_SPINNER_NAME);
    windowWidthSpinner = IconCoordinatesPanel.createSpinner(WINDOW_WIDTH_SPINNER_NAME);
    windowHeightSpinner = IconCoordinatesPanel.createSpinner(WINDOW_HEIGHT_SPINNER_NAME);

    iconSizeSpinner = LayoutHelper.createSpinner(4, 1, ICON_SIZE_SPINNER_NAME);
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    // Clicking the button opens the file chooser; the text field changes only when a file is
    // picked.
    backgroundImageButton.addActionListener(e -> chooseBackgroundImage());
  }

  private void chooseBackgroundImage() {
    ProjectFrame frame = getFrame();
    // The chooser starts at the frame's project file location and filters on
    // IMAGE_FILE_EXTENSIONS.
    File backgroundImageFile = FileChooserDialogs.chooseFile(getOwnerWindow(), frame.getProjectFile(),
      message("dmgStyling.backgroundImage.fileChooser.title", "Choose background image file"), IMAGE_FILE_EXTENSIONS, messageRef("icon.imageFiles.itemName"));
    // When chooseFile returns null, neither the frame nor the field is changed.
    if (backgroundImageFile != null) {
      // Stores the folder of the chosen file in the frame, which is the start location passed to
      // the next chooseFile call made here.
      frame.setProjectFile(backgroundImageFile.getParentFile());
      // The field shows the full path from File.toString. save later stores it trimmed.
      backgroundImageField.setText(backgroundImageFile.toString());
    }
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
    panel.add(new DescriptionLabel(message("dmgStyling.intro.description",
      "When the user opens a downloaded DMG, a Finder window is displayed. To aid the user with installation and to provide a professional visual appearance, the Finder window can be customized.\n")), "spanx, growx");

    modeSelector.addRadioButtons(panel, "spanx|");

    // The custom-only rows below are paired with this button through BorderUtil.pair.
    JRadioButton customButton = modeSelector.getRadioButton(DmgStylingMode.CUSTOM);

    // Each labelled row starts on a new line, indented by the theme indent under the mode radio
    // buttons.
    final String innerMig = "newline, gapleft " + Theme.getIndent();
    // The checkbox itself is paired with the CUSTOM button.
    panel.add(BorderUtil.pair(backgroundImageCheckBox, customButton), innerMig);
    // The image field and its chooser button are paired with the checkbox, not with the CUSTOM
    // button.
    LayoutHelper.addWithTooltip(BorderUtil.pair(FileChooserDialogs.withButton(createFieldComponent(backgroundImageField), backgroundImageButton), backgroundImageCheckBox), "growx", panel,
      message("dmgStyling.backgroundImage.tooltip",
        "The background image should be larger than the window bounds. " +
          "To protect against visual artifacts when resizing, it should fade out towards transparency in both dimensions."));

    // The label text depends on the handler type; see getIconLocationLabel.
    addLabeledRow(getIconLocationLabel(), panel, innerMig);
    // The tooltip joins the handler-specific icon description with IconCoordinatesPanel's shared
    // tooltip, wrapped in a paragraph, and its buffer notice.
    IconCoordinatesPanel.addCoordinateFields(panel, bundleXSpinner, bundleYSpinner, customButton,
      getIconLocationDescription() + "<p>" + IconCoordinatesPanel.TOOLTIP + "</p>" + IconCoordinatesPanel.BUFFER_NOTICE, "");

    addLabeledRow(message("dmgStyling.windowBounds.label", "Finder window bounds:"), panel, innerMig);
    IconCoordinatesPanel.addCoordinateFields(panel, windowXSpinner, windowYSpinner, customButton,
      html("dmgStyling.windowBounds.tooltip",
        "The bounds of the Finder window on the screen when the DMG is opened. " +
          "The window size should be smaller than the background image size.<p>" +
          "X and Y set the bottom left corner of the window measured from the bottom left corner or the screen. " +
          "W and H set the width and height of the window.</p>"), "");
    // The W field starts a new row, skips the label column and splits the cell, so that W and H
    // sit beneath the X/Y pair.
    IconCoordinatesPanel.addCoordinateField(panel, "W", windowWidthSpinner, customButton, "newline, skip, spanx, split");
    IconCoordinatesPanel.addCoordinateField(panel, "H", windowHeightSpinner, customButton, "");

    addLabeledRow(message("dmgStyling.iconSize.label", "Icon size:"), panel, innerMig);
    LayoutHelper.addWithNote(BorderUtil.pair(iconSizeSpinner, customButton), panel, message("dmgStyling.iconSize.tooltip",
      "This setting affects the size of all icons in the Finder window. " +
      "The size is specified in pixels."));

    // The hint is added only when the handler is not a MacFolderHandler. Its link leads to the
    // additional DMG files sub-step.
    if (!(getContext().getHandler() instanceof MacFolderHandler)) {
      HtmlLabel applicationsLinkToolTip = new HtmlLabel(buildHtml("dmgStyling.applicationsLink.description",
        "To provide a target location for the installation, you should add a symbolic link to the <tt>/Applications</tt> folder in the <a href='additionalDmg'>{0}</a> sub-step of this screen.").format(AdditionalDmgFilesScreen.TITLE));
      panel.add(BorderUtil.pair(applicationsLinkToolTip, customButton), innerMig + ", spanx, growx, gaptop para");
      // Only ACTIVATED hyperlink events act; ENTERED and EXITED events from hovering are ignored.
      applicationsLinkToolTip.addHyperlinkListener(e -> {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
          // Navigates by SCREEN_NAME, the name AdditionalDmgFilesScreen passes to its base
          // constructor.
          showScreen(AdditionalDmgFilesScreen.SCREEN_NAME);
        }
      });
    }
    return panel;
  }

  @NonLocalized
  private String getIconLocationDescription() {
    // The shared sentence begins with a space, so it can be appended directly to the
    // handler-specific sentence below.
    String commonDescription = message("dmgStyling.iconLocation.common.description",
        " When styling the Finder window for the mounted DMG, you have to specify the location of that icon.");
    // A MacFolderHandler means the DMG holds the installer bundle; any other handler means it
    // holds the application bundle.
    if (getContext().getHandler() instanceof MacFolderHandler)
      return message("dmgStyling.iconLocation.installer.description", "The DMG contains the .app bundle of the installer.") + commonDescription;
    return message("dmgStyling.iconLocation.application.description", "The DMG contains the .app bundle of the application.") + commonDescription;
  }

  @NotNull
  private String getIconLocationLabel() {
    // Uses the same handler test as getIconLocationDescription, so the form label and the report
    // label match the description.
    if (getContext().getHandler() instanceof MacFolderHandler)
      return message("dmgStyling.installerIconLocation.label", "Installer icon location:");
    return message("dmgStyling.appIconLocation.label", "App icon location:");
  }

  private void addLabeledRow(String label, JPanel panel, String innerMig) {
    // Looks up the CUSTOM button again on each call and pairs the new label with it.
    JRadioButton customButton = modeSelector.getRadioButton(DmgStylingMode.CUSTOM);
    panel.add(BorderUtil.pair(new JLabel(label), customButton), innerMig);
  }

  @Override
  public void writeHtml(PrintWriter writer, Config config) {
    List<String[]> data = new ArrayList<>();
    // Rows come from addReportEntries, which subclasses may extend.
    addReportEntries(data);
    HtmlReportExporter.writeTable(writer, data);
  }

  protected void addReportEntries(List<String[]> data) {
    MacosCommonSettings settings = getSettings();
    DmgStylingMode stylingMode = settings.getDmgStylingMode();
    data.add(new String[] {message("dmgStyling.report.mode", "DMG styling mode"), stylingMode.toString()});
    // Outside CUSTOM mode, only the mode row is written. In CUSTOM mode the image row is added
    // only when the image is enabled. For example, bundle 100/200 gives "(100, 200)" and a 600 by
    // 400 window gives "600x400".
    if (stylingMode==DmgStylingMode.CUSTOM) {
      if (settings.isUseBackgroundImage())
        data.add(new String[] {message("dmgStyling.report.backgroundImage", "Background image file"), settings.getBackgroundImageFile(false)});
      data.add(new String[] {getIconLocationLabel(), "(" + settings.getBundleX() + ", " + settings.getBundleY() + ")"});
      data.add(new String[] {message("dmgStyling.report.windowLocation", "Finder window location"), "(" + settings.getWindowX() + ", " + settings.getWindowY() + ")"});
      data.add(new String[] {message("dmgStyling.report.windowSize", "Finder window size"), settings.getWindowWidth() + "x" + settings.getWindowHeight()});
      data.add(new String[] {message("dmgStyling.report.iconSize", "Icon size"), String.valueOf(settings.getIconSize())});
    }
  }

}
