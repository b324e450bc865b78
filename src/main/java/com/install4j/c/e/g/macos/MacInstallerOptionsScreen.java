/*
 * Edits the macOS options of whichever macOS media config the wizard holds, choosing the sections
 * by testing the config against several interfaces, so one config can get more than one section.
 * onDetach copies values from the config into the widgets and sets each section's visibility. save
 * copies the values back, and validateInput checks them, testing the same types. A section loaded
 * in onDetach but not tested in save would lose its edits. writeHtml builds its report from the
 * config passed in, not from the widgets, and the archive format, architecture and volume name
 * panels each load, save and report their own part.
 */
package com.install4j.c.e.g.macos;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.ConfigItem;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.macos.MacosBundleMedia;
import com.install4j.config.macos.MacosCommonSettings;
import com.install4j.config.macos.MacosInstallerMedia;
import com.install4j.config.macos.MacosSingleBundleArchive;
import com.install4j.config.media.Config;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Options of the macOS media files. Archives choose their format (DMG with its volume name, or
 * TGZ); installers get the installer name, the volume name and DMG compression. All choose the
 * architecture, and the single bundle archive also the launcher that becomes the bundle. Only the
 * rows that apply to the media file's config are shown.
 */
public class MacInstallerOptionsScreen extends MediaScreenBase {
    /**
     * Used both as this screen's display name and as the wizard index entry text.
     */
    public static final String TITLE = Messages2.message("media.wizard.screen.macosOptions.index", "macOS options");

    /**
     * Names given to the widgets through setName; anything that finds these widgets by name must
     * use these same strings.
     */
    public static final String LAUNCHER_COMBO_NAME = "bundleLauncherComboBox";
    public static final String INSTALLER_NAME_FIELD_NAME = "installerNameTextField";
    public static final String COMPRESS_DMG_CHECK_BOX_NAME = "compressDmgCheckBox";

    /**
     * The class name serves as the screen id, passed to the base class and to showScreen when a
     * validation error has to bring this screen forward.
     */
    private static final String SCREEN_ID = MacInstallerOptionsScreen.class.getName();

    private JComboBox<ConfigItem> launcherCombo;
    private JLabel launcherLabel;
    private JTextField installerNameField;
    private JLabel installerNameLabel;
    private JCheckBox compressDmgCheckBox;
    private VolumeNamePanel installerVolumeNamePanel;
    private JPanel installerPanel;
    private ArchiveFormatPanel archiveFormatPanel;
    private ArchitecturePanel architecturePanel;

    public MacInstallerOptionsScreen(MediaFileWizard wizard) {
        super(wizard, SCREEN_ID);
        onRefresh();
    }

    /**
     * Fills the widgets from the current config and decides which sections are visible; the
     * launcher row shows only for a single bundle archive, with its stored launcher id
     * preselected.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Config config = getContext().getConfig();
        boolean singleBundle = config instanceof MacosSingleBundleArchive;
        launcherLabel.setVisible(singleBundle);
        launcherCombo.setVisible(singleBundle);
        if (singleBundle) {
            reloadLaunchers(((MacosSingleBundleArchive) config).getLauncherId());
        }
        // Visibility is set for every config, not only for matching ones, so a section left over
        // from an earlier config type is hidden again when the config changes.
        archiveFormatPanel.setVisible(config instanceof MacosBundleMedia);
        if (config instanceof MacosBundleMedia bundleMedia) {
            archiveFormatPanel.loadFromConfig(bundleMedia);
        }
        installerPanel.setVisible(config instanceof MacosInstallerMedia);
        if (config instanceof MacosInstallerMedia installerMedia) {
            installerNameField.setText(installerMedia.getInstallerName(false));
            installerVolumeNamePanel.loadFromConfig(installerMedia);
            compressDmgCheckBox.setSelected(installerMedia.isCompressDmg());
        }
        // The architecture panel is loaded only for MacosCommonSettings; its visibility is never
        // changed here.
        if (config instanceof MacosCommonSettings commonSettings) {
            architecturePanel.loadFromConfig(commonSettings);
        }
    }

    /**
     * Writes back only into the interfaces the config implements; a null combo selection stores an
     * empty launcher id, the same id the placeholder entry carries.
     */
    @Override
    public void save() {
        Config config = getContext().getConfig();
        if (config instanceof MacosSingleBundleArchive singleBundle) {
            ConfigItem item = (ConfigItem) launcherCombo.getSelectedItem();
            singleBundle.setLauncherId(item == null ? "" : item.getId());
        }
        if (config instanceof MacosBundleMedia bundleMedia) {
            archiveFormatPanel.saveToConfig(bundleMedia);
        }
        if (config instanceof MacosInstallerMedia installerMedia) {
            // The name is trimmed before storing, so "  Setup " is saved as "Setup".
            installerMedia.setInstallerName(installerNameField.getText().trim());
            installerVolumeNamePanel.saveToConfig(installerMedia);
            installerMedia.setCompressDmg(compressDmgCheckBox.isSelected());
        }
        if (config instanceof MacosCommonSettings commonSettings) {
            architecturePanel.saveToConfig(commonSettings);
        }
    }

    /**
     * Checks run in order and stop at the first failure. A config that is MacosBundleMedia returns
     * the archive format panel's result at once, so the installer name and volume name checks
     * below run only for configs that are not bundle media.
     */
    @Override
    public boolean validateInput() {
        if (!super.validateInput()) {
            return false;
        }
        Config config = getContext().getConfig();
        if (config instanceof MacosSingleBundleArchive) {
            ConfigItem item = (ConfigItem) launcherCombo.getSelectedItem();
            // The placeholder entry has the id "", so leaving it selected counts as missing, just
            // like an empty combo.
            if (item == null || item.getId().isEmpty()) {
                // When validation runs while another screen is on display, this screen is brought
                // up first so the error appears next to the combo.
                if (!isShowing()) {
                    showScreen(SCREEN_ID);
                }
                showValidationError(Messages2.message("media.wizard.screen.macosOptions.launcher.missing", "Please select the launcher for the application bundle"), launcherCombo);
                return false;
            }
        }
        if (config instanceof MacosBundleMedia) {
            return archiveFormatPanel.validateInput();
        }
        if (config instanceof MacosInstallerMedia) {
            // Because of &&, the volume name is validated only after the installer name has passed
            // its non-empty check.
            return checkNotEmpty(SCREEN_ID, installerNameField, Messages2.message("media.wizard.screen.macosOptions.installerName.missing", "Please enter the installer name"))
                    && installerVolumeNamePanel.validateVolumeName(this);
        }
        return true;
    }

    @Override
    public String getDisplayName() {
        return TITLE;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.macosOptions.title", "Configure the macOS media file");
    }

    /**
     * Only builds the widgets; installerPanel is created empty here and filled in
     * createContentPanel, so this must run before createContentPanel.
     */
    @Override
    protected void createComponents() {
        super.createComponents();
        launcherCombo = new JComboBox<>();
        launcherCombo.setName(LAUNCHER_COMBO_NAME);
        launcherLabel = new JLabel(Messages2.message("media.wizard.screen.macosOptions.launcher.label", "Launcher for the application bundle:"));

        installerNameField = new TextField();
        installerNameField.setName(INSTALLER_NAME_FIELD_NAME);
        installerNameLabel = new JLabel(Messages2.message("media.wizard.screen.macosOptions.installerName.label", "Installer name:"));
        compressDmgCheckBox = new JCheckBox(Messages2.message("media.wizard.screen.macosOptions.compressDmg.label", "Compress the DMG"));
        compressDmgCheckBox.setName(COMPRESS_DMG_CHECK_BOX_NAME);
        installerVolumeNamePanel = new VolumeNamePanel();
        installerPanel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));

        archiveFormatPanel = new ArchiveFormatPanel(this);
        architecturePanel = new ArchitecturePanel();
    }

    @Override
    protected JPanel createContentPanel() {
        // hidemode 3 tells MigLayout to give invisible components no space, so sections hidden in
        // onDetach leave no gaps.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap, hidemode 3", "[][grow]"));
        panel.add(launcherLabel);
        panel.add(launcherCombo, "growx");

        BorderUtil.titled(installerPanel, Messages2.message("media.wizard.screen.macosOptions.installer.panel", "Installer"));
        installerPanel.add(BorderUtil.pair(installerNameLabel, installerNameField));
        LayoutHelper.addWithDescription(createFieldComponent(installerNameField), "growx", installerPanel,
                Messages2.html("media.wizard.screen.macosOptions.installerName.description", "The name of the installer application bundle that is shown in the mounted DMG."));
        // The volume name panel adds its row to installerPanel itself and keeps this screen for
        // its own validation messages.
        installerVolumeNamePanel.addVolumeNameRow(installerPanel, "", this);
        installerPanel.add(compressDmgCheckBox, "spanx");
        panel.add(installerPanel, "spanx, growx, gaptop para");

        panel.add(archiveFormatPanel, "spanx, growx, gaptop para");
        panel.add(architecturePanel, "spanx, growx, gaptop para");
        return panel;
    }

    /**
     * Rebuilds the combo from the project's launchers with a placeholder entry (id "") in front.
     * Since the placeholder is the first item added to the emptied combo, the default combo model
     * selects it, and it stays selected unless a launcher's id equals selectedId. For example,
     * with launchers A and B and selectedId "B", B ends up selected; with an id that matches no
     * launcher, the placeholder stays.
     */
    private void reloadLaunchers(String selectedId) {
        launcherCombo.removeAllItems();
        launcherCombo.addItem(new ConfigItem(null, "", Messages2.message("media.wizard.screen.macosOptions.launcher.none", "[Select a launcher]")));
        // The launchers come from the project config of the frame, not from the media config.
        for (Launcher launcher : getFrame().getConfig().getLaunchers().getItems()) {
            ConfigItem item = new ConfigItem(launcher, launcher.getId(), launcher.getExecutableName(true, true));
            launcherCombo.addItem(item);
            if (Objects.equals(launcher.getId(), selectedId)) {
                launcherCombo.setSelectedItem(item);
            }
        }
    }

    /**
     * Produces a two-column HTML table of the given config's macOS options, using the same type
     * tests as onDetach and save.
     */
    @Override
    public void writeHtml(PrintWriter writer, Config config) {
        List<String[]> rows = new ArrayList<>();
        if (config instanceof MacosSingleBundleArchive singleBundle) {
            String launcherName = Messages2.message("media.screen.installerApplication.notFound", "[not found]");
            // The loop does not stop at a match, so if several launchers had the same id the last
            // one would be reported; with no match the not-found message remains.
            for (Launcher launcher : getFrame().getConfig().getLaunchers().getItems()) {
                if (Objects.equals(launcher.getId(), singleBundle.getLauncherId())) {
                    // Only the launcher name is HTML-escaped; the not-found message goes into the
                    // table unchanged.
                    launcherName = HtmlUtil.escape(launcher.getExecutableName(true, true));
                }
            }
            rows.add(new String[]{Messages2.message("media.wizard.screen.macosOptions.report.launcher", "Launcher"), launcherName});
        }
        if (config instanceof MacosBundleMedia bundleMedia) {
            ArchiveFormatPanel.addReportEntries(rows, bundleMedia);
        }
        if (config instanceof MacosInstallerMedia installerMedia) {
            rows.add(new String[]{Messages2.message("media.wizard.screen.macosOptions.report.installerName", "Installer name"), HtmlUtil.escape(installerMedia.getInstallerName(false))});
            VolumeNamePanel.addReportEntry(installerMedia, rows);
            rows.add(new String[]{Messages2.message("media.wizard.screen.macosOptions.report.compressDmg", "Compress DMG"), HtmlReportExporter.checkboxHtml(installerMedia.isCompressDmg())});
        }
        if (config instanceof MacosCommonSettings commonSettings) {
            ArchitecturePanel.addReportEntry(rows, commonSettings);
        }
        HtmlReportExporter.writeTable(writer, rows);
    }
}
