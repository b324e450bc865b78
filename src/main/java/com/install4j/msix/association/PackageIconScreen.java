/*
 * A wizard screen that lets the user replace the standard MSIX package icon with a PNG file and
 * optionally set the icon's background color. Each control's listener calls modified, which marks
 * the wizard context dirty. onDetach loads the MsixConfig values into the widgets, and save writes
 * them back, with the color converted between a "#RRGGBB" string and a Color by parseColor and
 * formatColor. validateInput requires an existing .png file only while customization is switched
 * on, and writeHtml reports the stored values.
 */
package com.install4j.msix.association;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ColorChooser;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.html.HtmlUtil;
import com.welneria.internal.util.Modifiable;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.FileChoosers;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.config.media.Config;
import com.install4j.config.media.msix.MsixConfig;

import java.awt.Color;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/** Optional package-icon customization (the icon shown in the install UI and tiles). */
public class PackageIconScreen extends MediaScreenBase implements Modifiable {
    public static final String INDEX_TITLE = Messages2.message("media.wizard.screen.packageIcon.index", "Package icon");

    private static final String CLASS_NAME = PackageIconScreen.class.getName();
    /**
     * Passed to the file chooser so that the browse dialog offers PNG files.
     */
    private static final String[] FILE_EXTENSIONS = new String[]{"png"};

    private JCheckBox customizeCheckBox;
    private JTextField filePathField;
    private JButton browseButton;
    private JComponent fileRow;
    private JCheckBox backgroundCheckBox;
    private ColorChooser colorChooser;

    public PackageIconScreen(MediaFileWizard context) {
        super(context, CLASS_NAME);
        onRefresh();
    }

    @Override
    public String getDisplayName() {
        return INDEX_TITLE;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.packageIcon.title", "Configure the package icon");
    }

    @Override
    public boolean validateInput() {
        // The file is validated only while the customize checkbox is selected. When it is
        // unchecked, any path text is accepted and is still saved.
        if (customizeCheckBox.isSelected() && !validateFileField(filePathField,
                Messages2.message("media.wizard.screen.packageIcon.file.missing",
                        "Choose a PNG file for the package icon."))) {
            return false;
        }
        return super.validateInput();
    }

    /**
     * Returns false as soon as checkNotEmpty fails. Only after that is the path itself checked.
     */
    private boolean validateFileField(JTextField field, String errorMessage) {
        if (!checkNotEmpty(CLASS_NAME, field, errorMessage)) {
            return false;
        }
        return isValidIconFile(field, errorMessage);
    }

    private boolean isValidIconFile(JTextField field, String errorMessage) {
        String value = field.getText().trim();
        // Empty text, or text for which containsVariable is true, passes this check without
        // touching the file system.
        if (value.isEmpty() || containsVariable(value)) {
            return true;
        }
        // The path must name an existing regular file and end in ".png", compared
        // case-insensitively. For example, an existing "Logo.PNG" passes, while a directory or an
        // existing "logo.jpg" fails. Both cases show the same message.
        if (!new File(value).isFile() || !value.toLowerCase().endsWith(".png")) {
            showValidationError(errorMessage, field);
            return false;
        }
        return true;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        customizeCheckBox = new JCheckBox(Messages2.message(
                "media.wizard.screen.packageIcon.customize.label", "Customize package icon"));
        customizeCheckBox.addActionListener(e -> modified());
        filePathField = new TextField();
        browseButton = FileChooserDialogs.createBrowseButton();
        // A null result (the dialog was cancelled) leaves the field unchanged and does not mark
        // the wizard dirty.
        browseButton.addActionListener(e -> {
            File selectedFile = FileChoosers.chooseSingleFile(getFrame(), getFrame(),
                    Messages2.message("media.wizard.screen.packageIcon.fileChooser.title",
                            "Choose package icon (PNG)"),
                    FILE_EXTENSIONS, Messages2.messageRef("icon.pngFiles.filter"));
            if (selectedFile != null) {
                filePathField.setText(selectedFile.toString());
                modified();
            }
        });
        backgroundCheckBox = new JCheckBox(Messages2.message(
                "media.wizard.screen.packageIcon.backgroundColor.customize.label",
                "Customize package icon background color"));
        backgroundCheckBox.addActionListener(e -> modified());
        colorChooser = new ColorChooser();
        // Color changes mark the wizard dirty in the same way as the checkboxes.
        colorChooser.addColorListener(e -> modified());
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel content = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
        content.add(new HtmlLabel(Messages2.message("media.wizard.screen.packageIcon.intro.description",
                "The package icon is shown in the Windows installation dialog and in Start menu / taskbar tiles. When unchecked, the install4j standard icon is used.",
                new Object[0])), "spanx, growx, wrap para");

        LayoutHelper.addWithDescription(customizeCheckBox, "spanx", content,
                Messages2.message("media.wizard.screen.packageIcon.customize.description",
                        "Use your own PNG instead of install4j's standard icon."));

        content.add(BorderUtil.bindEnabled(new JLabel(
                Messages2.messageRef("launcher.wizard.screen.staticAssociations.iconFileField.label")), customizeCheckBox),
                "gapleft " + Theme.getIndentGap());
        // The row combines the path field and the browse button, so binding it to the customize
        // checkbox enables or disables both together.
        fileRow = FileChooserDialogs.createFileRow(createFieldComponent(filePathField), browseButton);
        BorderUtil.bindEnabled(fileRow, customizeCheckBox);
        LayoutHelper.addWithDescription(fileRow, "growx", content,
                Messages2.message("media.wizard.screen.packageIcon.file.description",
                        "PNG file. Recommended size 310x310 px to fill the whole tile."));

        LayoutHelper.addWithDescription(backgroundCheckBox, "spanx", content,
                Messages2.message("media.wizard.screen.packageIcon.backgroundColor.description",
                        "Fills the transparent areas of the package icon with the chosen color. Overrides the default tile color of Windows."));
        content.add(BorderUtil.bindEnabled(new JLabel(Messages2.message(
                "media.wizard.screen.packageIcon.backgroundColor.label",
                "Background color:")), backgroundCheckBox), "gapleft " + Theme.getIndentGap());
        // The chooser is enabled only while the background checkbox is selected. onDetach also
        // sets this state explicitly after loading.
        BorderUtil.bindEnabled(colorChooser, backgroundCheckBox);
        content.add(colorChooser);
        return content;
    }

    @Override
    public void modified() {
        // The single change hook for this screen. Every listener here routes through it to set the
        // context's dirty flag.
        getContext().setDirty(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MsixConfig config = getProjectConfig();
        customizeCheckBox.setSelected(config.isCustomIcon());
        filePathField.setText(config.getIconFile());
        backgroundCheckBox.setSelected(config.isCustomBackgroundColor());
        // A stored value that is missing or cannot be parsed is shown as black; see parseColor.
        colorChooser.setSelectedColor(parseColor(config.getBackgroundColor()));
        // The enabled states are set from the freshly loaded checkboxes so that they match the
        // stored flags.
        fileRow.setEnabled(customizeCheckBox.isSelected());
        colorChooser.setEnabled(backgroundCheckBox.isSelected());
    }

    @Override
    public void save() {
        super.save();
        MsixConfig config = getProjectConfig();
        config.setCustomIcon(customizeCheckBox.isSelected());
        config.setIconFile(filePathField.getText().trim());
        config.setCustomBackgroundColor(backgroundCheckBox.isSelected());
        // The chosen color is written even when the background checkbox is off, so the string is
        // kept for when the option is switched back on.
        config.setBackgroundColor(formatColor(colorChooser.getSelectedColor()));
    }

    // The background color is stored as a "#RRGGBB" string.
    private static Color parseColor(String value) {
        // Only text starting with "#" is decoded. For example, "#FF8000" becomes Color(255,128,0).
        // A null value, "FF8000" without the "#", or undecodable hex falls through to black.
        if (value != null && value.startsWith("#")) {
            try {
                return Color.decode(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return Color.BLACK;
    }

    private static String formatColor(Color color) {
        // The mask drops the alpha byte, and %06X pads the result to six uppercase hex digits. For
        // example, Color(255,128,0) has getRGB() 0xFFFF8000, which masks to 0xFF8000 and gives
        // "#FF8000"; black gives "#000000".
        return String.format("#%06X", color.getRGB() & 0xFFFFFF);
    }

    @Override
    public void writeHtml(PrintWriter printWriter, Config config) {
        MsixConfig msixConfig = (MsixConfig) config;
        // The standard icon is used when customization is off or no path is set.
        String iconFileDisplay = !msixConfig.isCustomIcon() || msixConfig.getIconFile().isEmpty() ?
                Messages2.message("media.wizard.screen.packageIcon.report.standardIcon",
                        "(install4j standard icon)") :
                HtmlUtil.escape(msixConfig.getIconFile());
        // The icon file is escaped only when the file path itself is shown. The background row
        // shows the stored color string whether or not the background option is enabled.
        HtmlReportExporter.writeKeyValueTable(printWriter, new String[][]{
                {Messages2.message("media.wizard.screen.packageIcon.report.customized", "Customized"),
                        HtmlReportExporter.checkboxHtml(msixConfig.isCustomIcon())},
                {Messages2.message("media.wizard.screen.packageIcon.report.iconFile", "Icon image file"),
                        iconFileDisplay},
                {Messages2.message("media.wizard.screen.packageIcon.report.customizeBackgroundColor",
                        "Customize background color"),
                        HtmlReportExporter.checkboxHtml(msixConfig.isCustomBackgroundColor())},
                {Messages2.messageRef("screen.panel.wizardIndex.background.name"),
                        HtmlUtil.escape(msixConfig.getBackgroundColor())}
        });
    }

    /**
     * Casts the wizard context's config, which this screen expects to be an MsixConfig.
     */
    private MsixConfig getProjectConfig() {
        return (MsixConfig) getContext().getConfig();
    }
}
