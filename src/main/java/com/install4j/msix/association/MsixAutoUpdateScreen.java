/*
 * Provides the media wizard screen for MSIX auto-update settings: an App Installer URL, an
 * hours-between-checks spinner and four behaviour check boxes. createComponents builds the widgets
 * and createContentPanel lays them out in a feed panel and a behaviour panel. onDetach copies the
 * stored MsixConfig values into the widgets, and save writes them back. A document listener on the
 * URL field keeps every other setting disabled while the trimmed URL is empty, so the whole screen
 * hinges on that one field. writeHtml reports the values of whichever config it is given rather
 * than the one the screen edits.
 */
package com.install4j.msix.association;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.config.media.Config;
import com.install4j.config.media.msix.MsixConfig;

import java.io.PrintWriter;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

public class MsixAutoUpdateScreen extends MediaScreenBase {

    public static final String INDEX_TITLE =
            Messages2.message("media.wizard.screen.msixAutoUpdate.index", "Auto-update");

    private static final String CLASS_NAME = MsixAutoUpdateScreen.class.getName();

    /**
     * Every widget field stays null until createComponents runs, and createContentPanel, onDetach,
     * save and updateEnabledState all dereference them, so createComponents has to come first.
     */
    private JTextField urlField;
    /**
     * Kept as a field, unlike the URL label, so updateEnabledState can disable it together with
     * the spinner.
     */
    private JLabel hoursLabel;
    private JSpinner hoursSpinner;
    private JCheckBox promptCheckBox;
    private JCheckBox blockLaunchCheckBox;
    private JCheckBox backgroundCheckBox;
    private JCheckBox forceAnyVersionCheckBox;

    public MsixAutoUpdateScreen(MediaFileWizard parent) {
        super(parent, CLASS_NAME);
        onRefresh();
    }

    @Override
    public String getDisplayName() {
        return INDEX_TITLE;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.msixAutoUpdate.title", "Configure auto-update");
    }

    /**
     * A blank URL passes, matching the field help that says an empty URL skips generation. Any
     * other text is accepted only if validateDownloadUrl approves it. Because || short-circuits,
     * that check never runs on blank or whitespace-only text.
     */
    @Override
    public boolean validateInput() {
        return urlField.getText().trim().isEmpty() || validateDownloadUrl(urlField);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        urlField = new TextField();
        // Every insert, removal or attribute change in the URL text re-runs updateEnabledState.
        // Typing the first character enables the other settings, and deleting the last one
        // disables them again.
        urlField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateEnabledState();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateEnabledState();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateEnabledState();
            }
        });

        hoursLabel = new JLabel(Messages2.message(
                "media.wizard.screen.msixAutoUpdate.feed.checkHours.label",
                "Hours between update checks:"));
        // Starts at 24 and steps by 1 within the range 0 to 255. It is built from int arguments,
        // so its values are Integer objects, which save relies on when it casts getValue().
        hoursSpinner = new JSpinner(new SpinnerNumberModel(24, 0, 255, 1));

        promptCheckBox = new JCheckBox(Messages2.message(
                "media.wizard.screen.msixAutoUpdate.behaviour.prompt.label",
                "Prompt the user before installing an update"));
        blockLaunchCheckBox = new JCheckBox(Messages2.message(
                "media.wizard.screen.msixAutoUpdate.behaviour.blockLaunch.label",
                "Block app launch until a pending update is applied"));
        backgroundCheckBox = new JCheckBox(Messages2.message(
                "media.wizard.screen.msixAutoUpdate.behaviour.background.label",
                "Check for updates in the background even when the app is not running"));
        forceAnyVersionCheckBox = new JCheckBox(Messages2.message(
                "media.wizard.screen.msixAutoUpdate.behaviour.forceAnyVersion.label",
                "Allow downgrades / overwrite a newer installed version"));
    }

    @Override
    protected JPanel createContentPanel() {
        // One growing column; wrap puts each added component on its own row, so the intro, feed
        // panel and behaviour panel stack vertically.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
        panel.add(new HtmlLabel(Messages2.html(
                "media.wizard.screen.msixAutoUpdate.intro.description",
                "When the App Installer URL is set, install4j writes an <tt>.appinstaller</tt> " +
                        "XML next to the <tt>.msix</tt>. Users who install via the <tt>.appinstaller</tt> " +
                        "URL get auto-updates from Windows. Both files must be served from the same directory.")),
                "growx, wrap para");
        panel.add(createFeedPanel(), "growx");
        panel.add(createBehaviourPanel(), "growx");
        return panel;
    }

    private JPanel createFeedPanel() {
        JPanel panel = createTitledPanel(
                Messages2.message("media.wizard.screen.msixAutoUpdate.feed.panel", "App installer feed"),
                new MigLayout("insets 0, wrap", "[][grow]"));

        panel.add(new JLabel(Messages2.message(
                "media.wizard.screen.msixAutoUpdate.feed.url.label", "App Installer URL:")));
        LayoutHelper.addWithDescription(createFieldComponent(urlField), "growx", panel, Messages2.html(
                "media.wizard.screen.msixAutoUpdate.feed.url.description",
                "Public URL where the <tt>.appinstaller</tt> will be hosted, e.g. " +
                        "<tt>https://example.com/dist/myapp.appinstaller</tt>. " +
                        "install4j writes the <tt>.appinstaller</tt> file to the media output directory, " +
                        "taking its filename from the last path segment of this URL (<tt>myapp.appinstaller</tt> " +
                        "in the example above). " +
                        "<p>Leave empty to skip generation.</p>"));

        panel.add(hoursLabel);
        LayoutHelper.addWithDescription(hoursSpinner, panel, Messages2.html(
                "media.wizard.screen.msixAutoUpdate.feed.checkHours.description",
                "How often Windows checks the App Installer URL for a new package version. " +
                        "Use <tt>0</tt> to check on every app launch."));
        return panel;
    }

    private JPanel createBehaviourPanel() {
        JPanel panel = createTitledPanel(
                Messages2.message("media.wizard.screen.msixAutoUpdate.behaviour.panel", "Update behaviour"),
                new MigLayout("insets 0, wrap", "[grow]"));

        LayoutHelper.addWithDescription(promptCheckBox, "growx", panel, Messages2.message(
                "media.wizard.screen.msixAutoUpdate.behaviour.prompt.description",
                "When checked, Windows asks the user for confirmation before installing an available update. " +
                        "When unchecked, updates are installed silently."));
        LayoutHelper.addWithDescription(blockLaunchCheckBox, "growx", panel, Messages2.message(
                "media.wizard.screen.msixAutoUpdate.behaviour.blockLaunch.description",
                "When checked, app launches are held until a pending update finishes installing. " +
                        "When unchecked, launches proceed against the currently installed version " +
                        "while the update is downloaded in the background."));
        LayoutHelper.addWithDescription(backgroundCheckBox, "growx", panel, Messages2.message(
                "media.wizard.screen.msixAutoUpdate.behaviour.background.description",
                "When checked, Windows polls the App Installer URL for new versions in the background, even when the app isn't running."));
        LayoutHelper.addWithDescription(forceAnyVersionCheckBox, "growx", panel, Messages2.html(
                "media.wizard.screen.msixAutoUpdate.behaviour.forceAnyVersion.description",
                "When checked, the package referenced by the <tt>.appinstaller</tt> replaces " +
                        "the installed one even when the installed version is newer. Required for " +
                        "shipping a downgrade."));
        return panel;
    }

    /**
     * Fills the widgets from the stored configuration, overwriting whatever the user typed before.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        MsixConfig config = getConfig();
        urlField.setText(config.getAppInstallerUrl(false));
        hoursSpinner.setValue(config.getUpdateCheckHours());
        promptCheckBox.setSelected(config.isPromptBeforeUpdate());
        blockLaunchCheckBox.setSelected(config.isBlockLaunchUntilUpdated());
        backgroundCheckBox.setSelected(config.isBackgroundUpdateChecks());
        forceAnyVersionCheckBox.setSelected(config.isForceUpdateFromAnyVersion());
        // Called explicitly because setText fires no document event when empty text is replaced
        // with empty text, which would leave the enabled state stale.
        updateEnabledState();
    }

    @Override
    public void save() {
        // Every value is written, even while its widget is disabled. With a blank URL the config
        // keeps the hours and check box values last shown.
        super.save();
        MsixConfig config = getConfig();
        config.setAppInstallerUrl(urlField.getText().trim());
        config.setUpdateCheckHours((Integer) hoursSpinner.getValue());
        config.setPromptBeforeUpdate(promptCheckBox.isSelected());
        config.setBlockLaunchUntilUpdated(blockLaunchCheckBox.isSelected());
        config.setBackgroundUpdateChecks(backgroundCheckBox.isSelected());
        config.setForceUpdateFromAnyVersion(forceAnyVersionCheckBox.isSelected());
    }

    // The update settings only apply once an App Installer URL has been entered
    private void updateEnabledState() {
        // Trimming makes whitespace-only text count as empty, the same test that validateInput and
        // save apply.
        boolean enabled = !urlField.getText().trim().isEmpty();
        hoursLabel.setEnabled(enabled);
        hoursSpinner.setEnabled(enabled);
        promptCheckBox.setEnabled(enabled);
        blockLaunchCheckBox.setEnabled(enabled);
        backgroundCheckBox.setEnabled(enabled);
        forceAnyVersionCheckBox.setEnabled(enabled);
    }

    @Override
    public void writeHtml(PrintWriter writer, Config config) {
        // The cast throws ClassCastException for any other Config subtype.
        MsixConfig msixConfig = (MsixConfig) config;
        // Only the URL is HTML-escaped. The hours become a decimal string and each flag becomes
        // the text true or false via String.valueOf.
        HtmlReportExporter.writeKeyValueTable(writer, new String[][]{
                {Messages2.message("media.wizard.screen.msixAutoUpdate.report.appInstallerUrl", "App Installer URL"),
                        HtmlUtil.escape(msixConfig.getAppInstallerUrl(false))},
                {Messages2.message("media.wizard.screen.msixAutoUpdate.report.checkHours", "Hours between update checks"),
                        String.valueOf(msixConfig.getUpdateCheckHours())},
                {Messages2.message("media.wizard.screen.msixAutoUpdate.report.prompt", "Prompt before update"),
                        String.valueOf(msixConfig.isPromptBeforeUpdate())},
                {Messages2.message("media.wizard.screen.msixAutoUpdate.report.blockLaunch", "Block launch until update applied"),
                        String.valueOf(msixConfig.isBlockLaunchUntilUpdated())},
                {Messages2.message("media.wizard.screen.msixAutoUpdate.report.backgroundChecks", "Background update checks"),
                        String.valueOf(msixConfig.isBackgroundUpdateChecks())},
                {Messages2.message("media.wizard.screen.msixAutoUpdate.report.forceAnyVersion", "Force update from any version"),
                        String.valueOf(msixConfig.isForceUpdateFromAnyVersion())},
        });
    }

    /**
     * Casts the wizard context's config, so every read and write on this screen goes to that one
     * MsixConfig; a ClassCastException follows if it is another type.
     */
    private MsixConfig getConfig() {
        return (MsixConfig) getContext().getConfig();
    }
}
