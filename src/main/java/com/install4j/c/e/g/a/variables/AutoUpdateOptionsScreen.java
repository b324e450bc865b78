/*
 * Wizard step that lets a media file override the global auto-update settings and list IDs of
 * discontinued media files. createComponents builds the settings panel, check box and text field,
 * and createContentPanel arranges them in two titled panels. onDetach fills them from the config
 * and save writes the legacy values back; validateInput also asks the settings panel to validate.
 * The screen serves as validation listener and frame provider for that panel and switches to
 * itself when the panel reports an error. The check box's events come back through actionPerformed
 * to enable or disable the IDs field, and writeHtml adds the values to the HTML report.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.ui.sections.InstallerSection;
import com.install4j.ide.views.installer.AutoUpdateOptionsPanel;
import com.install4j.autoupdate.ui.AutoUpdateSettingsPanel;
import com.install4j.c.e.dialogs.FrameProvider;
import com.install4j.c.e.dialogs.ValidationErrorListener;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.config.media.Config;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AutoUpdateOptionsScreen extends BaseConfigScreen implements ValidationErrorListener, FrameProvider {
    /**
     * Resolved once when the class loads, and returned by getDisplayName.
     */
    public static final String TITLE = Messages2.message("autoUpdate.screen.title", "Auto-update options", new Object[0]);
    /**
     * Component names set on the legacy panel, check box and field so they can be found by name.
     */
    public static final String LEGACY_MEDIA_FILES_PANEL = "legacyMediaFilesPanel";
    public static final String LEGACY_IDS_CHECK_BOX = "legacyIdsCheckBox";
    public static final String LEGACY_IDS_TEXT_FIELD = "legacyIdsTextField";
    private static final String ID = AutoUpdateOptionsScreen.class.getName();

    // Form fields
    private AutoUpdateSettingsPanel overrideOptions;
    private JCheckBox legacyIdsBox;
    private JTextField legacyIdsField;

    // Construction

    public AutoUpdateOptionsScreen(MediaFileWizard context) {
        super(context, ID);
        onRefresh();
    }

    // Event methods

    @Override
    public void actionPerformed(ActionEvent event) {
        // Only the legacy check box is handled here; every other event source goes to the base
        // class.
        if (event.getSource() == legacyIdsBox) {
            updateLegacyField();
        } else {
            super.actionPerformed(event);
        }
    }

    // Interface methods

    @Override
    public void validationError(String s, JComponent component) {
        // An error reported while another screen is showing brings this screen up first, so the
        // error can point at the component.
        if (!isShowing()) {
            showScreen(getName());
        }
        showValidationError(s, component);
    }

    // UI construction

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));

        panel.add(createOverridePanel());
        panel.add(createLegacyPanel());

        return panel;
    }

    private JPanel createOverridePanel() {
        // Joins the installer section title and the auto-update view title with "->", which fills
        // the placeholder in the description below.
        String stepPath = InstallerSection.title + "->" + AutoUpdateOptionsPanel.viewTitle;
        JPanel overridePanel = BorderUtil.createTitledPanel(Messages2.message("media.wizard.screen.autoUpdate.override.panel.title", "Override Global Options", new Object[0]));
        overridePanel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        overridePanel.add(
                new HtmlLabel(Messages2.buildHtml("media.wizard.screen.autoUpdate.override.description", "These settings override the global configuration on the \"{0,comment:step path}\" step.").format(stepPath)).getComponent(),
                "growx, wrap para");

        // overrideOptions has to exist already, which createComponents ensures before the content
        // panel is built.
        overridePanel.add(overrideOptions, "growx");
        return overridePanel;
    }

    private JPanel createLegacyPanel() {
        JPanel legacyPanel = BorderUtil.createTitledPanel(Messages2.message("media.wizard.screen.autoUpdate.legacy.panel.title", "Legacy Media Files", new Object[0]));
        legacyPanel.setName(LEGACY_MEDIA_FILES_PANEL);
        legacyPanel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));

        // Puts the check box and the IDs field on one row, with the field growing, and attaches
        // the help text about legacy IDs.
        LayoutHelper.addCheckBoxField(legacyIdsBox, legacyIdsField, "growx", legacyPanel, Messages2.html("media.wizard.screen.autoUpdate.legacyIds.help", "IDs of discontinued media files, separated by commas.<p>For each ID, an update descriptor entry that mirrors that of the current media file will be added to <tt>updates.xml</tt> so that old auto-updaters will download the current media file.</p>"));
        return legacyPanel;
    }

    // Interface methods

    @Override
    public String getDisplayName() {
        return TITLE;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.autoUpdate.title", "Customize options for auto-updaters", new Object[0]);
    }

    // Lifecycle methods

    @Override
    public void onDetach() {
        super.onDetach();
        Config config = getContext().getConfig();
        // Binds the settings panel to this media file's auto-update options held in the config.
        overrideOptions.bindEntry(config.getAutoUpdateOptions());
        legacyIdsBox.setSelected(config.isLegacyIdsEnabled());
        legacyIdsField.setText(config.getLegacyIds());
        // JCheckBox.setSelected fires no ActionEvent, so the field's enabled state is synced here
        // by hand after loading.
        updateLegacyField();
    }

    @Override
    public void save() {
        super.save();
        Config config = getContext().getConfig();
        // The flag and the text are stored separately, so the IDs are kept when the option is
        // turned off.
        config.setLegacyIdsEnabled(legacyIdsBox.isSelected());
        config.setLegacyIds(legacyIdsField.getText());
    }

    @Override
    public boolean validateInput() {
        // Short-circuits: the override panel is only validated when the base validation passes.
        return super.validateInput() && overrideOptions.validateInput();
    }

    // UI construction

    @Override
    protected void createComponents() {
        super.createComponents();
        // This screen is passed as both the listener and the frame provider, so panel errors reach
        // validationError.
        overrideOptions = new AutoUpdateSettingsPanel(false, this, this, null, getFrame(), getFrame());
        legacyIdsBox = new JCheckBox(Messages2.message("media.wizard.screen.autoUpdate.legacyIds.label", "IDs of legacy media files:", new Object[0]));
        legacyIdsBox.setName(LEGACY_IDS_CHECK_BOX);
        legacyIdsField = new TextField();
        legacyIdsField.setName(LEGACY_IDS_TEXT_FIELD);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // The check box must be created before its listener is registered here.
        legacyIdsBox.addActionListener(this);
    }

    // Helper methods

    private void updateLegacyField() {
        // Turning the box off only disables the field; its text stays and is still saved.
        legacyIdsField.setEnabled(legacyIdsBox.isSelected());
    }

    @Override
    public void writeHtml(PrintWriter writer, Config config) {
        List<String[]> properties = new ArrayList<>();
        // The legacy IDs row is built from both the flag and the text and handed to the options'
        // report writer together with its own entries.
        properties.add(new String[] { Messages2.message("media.wizard.screen.autoUpdate.export.legacyIds.label", "Legacy media file IDs", new Object[0]), HtmlReportExporter.valueOrNotSet(config.isLegacyIdsEnabled(), config.getLegacyIds()) });
        config.getAutoUpdateOptions().writeReport(writer, properties);
    }
}
