/*
 * Presents and validates the installer's auto-update settings: the URL of the update descriptor,
 * an optional base URL for installers, and the list of auto-updaters. createComponents builds the
 * fields, layoutComponents places them, and load binds them to getter/setter pairs on the
 * project's InstallerGui. validateInput runs three checks in a fixed order and stops at the first
 * failure. An empty descriptor URL fails only if a "Check for update" action uses sys.updatesUrl.
 * A base URL, when enabled, must parse with a path ending in "/". The updater version range must
 * be valid.
 */
package com.install4j.ide.views.installer;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LayoutHelper;
import com.install4j.api.beans.Bean;
import com.install4j.config.InstallerGui;
import com.install4j.config.application.ActionBean;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.ScreenConfig;
import com.install4j.undo.BoundTextField;
import com.install4j.undo.UndoBinder;
import com.install4j.undo.UndoCheckBox;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.InstallerSection;
import com.install4j.ui.sections.WizardStep;
import com.install4j.c.e.dialogs.ValidationErrorListener;
import com.install4j.autoupdate.ui.AutoUpdateSettingsPanel;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.c.e.g.media.CustomizeDefaultsScreen;
import com.install4j.c.e.g.a.variables.AutoUpdateOptionsScreen;
import com.install4j.runtime.beans.actions.update.CheckForUpdateAction;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AutoUpdateOptionsPanel extends WizardStep implements ValidationErrorListener {

    public static final String viewTitle = Messages2.message("autoUpdate.options.view.title", "Auto-Update Options");
    private static final String helpTopic = "install4j.concepts.autoUpdate";
    /**
     * Filled in as the third placeholder of the descriptor URL tooltip built in
     * createDownloadLocationsPanel.
     */
    private static final String updatesUrlVariable = "${compiler:sys.updatesUrl}";

    /**
     * These names are set with setName on the matching components in createComponents.
     */
    public static final String updateDescriptorUrlTextFieldName = "updateDescriptorUrlTextField";
    public static final String baseUrlCheckboxName = "baseUrlCheckbox";
    public static final String baseUrlTextFieldName = "baseUrlTextField";

    private BoundTextField updateDescriptorUrlTextField;
    private UndoCheckBox baseUrlCheckbox;
    private BoundTextField baseUrlTextField;
    private AutoUpdateSettingsPanel updaterListPanel;

    /**
     * Creates no components; the fields below stay null until createComponents runs.
     */
    public AutoUpdateOptionsPanel(ProjectFrame pFrame, boolean pAdvanced) {
        super(pFrame, pAdvanced);
    }

    @Override
    public String getTitle() {
        return viewTitle;
    }

    @Override
    public String getHeaderText() {
        // Placeholder {0} becomes the screens-and-actions step title and {1} the breadcrumb of the
        // media wizard's auto-update options screen.
        return Messages2.buildText("autoUpdate.header.description", "In this step, you can customize the update descriptor file \"updates.xml\" which is used by auto-updaters that you can add on the {0,comment:view title} step. Most settings can be overridden in the \"{1,comment:media file wizard step}\" step of the media file wizard.")
                .format(ScreensAndActionsStep.title, CustomizeDefaultsScreen.breadcrumbOf(AutoUpdateOptionsScreen.TITLE));
    }

    @Override
    public void validationError(String message, JComponent component) {
        showValidationError(message, component);
    }

    @Override
    protected void load(boolean pForce) {
        super.load(pForce);
        final InstallerGui installerGui = getConfig();
        updateDescriptorUrlTextField.bind(installerGui::getAutoUpdateDescriptorUrl, installerGui::setAutoUpdateDescriptorUrl);
        baseUrlCheckbox.bindPrimitive(installerGui::isUseAutoUpdateBaseUrl, installerGui::setUseAutoUpdateBaseUrl);
        baseUrlTextField.bind(installerGui::getAutoUpdateBaseUrl, installerGui::setAutoUpdateBaseUrl);
        // The updater list is bound to the auto-update options object itself rather than to an
        // accessor pair; the version-range check in validateInput reads the same object.
        updaterListPanel.bindEntry(installerGui.getAutoUpdateOptions());
    }

    private InstallerGui getConfig() {
        return getProjectConfig().getInstallerGui();
    }

    @Override
    public boolean validateInput() {
        InstallerGui installerGui = getConfig();

        // An empty descriptor URL is acceptable on its own. It becomes an error only when some
        // action refers to sys.updatesUrl, which then has no value.
        if (installerGui.getAutoUpdateDescriptorUrl(false).isEmpty()) {
            for (ApplicationConfig applicationConfig : getProjectConfig().getInstallerGui().getApplications()) {
                // Disabled applications are skipped. The || short-circuits, so an application's
                // screens are not scanned once its startup actions have already failed and shown
                // the error.
                if (applicationConfig.isEnabled() && (!checkActions(applicationConfig.getStartup().getActionConfigs()) || !checkActions(applicationConfig.getScreens()))) {
                    return false;
                }
            }
        }

        // The base URL is checked only while its checkbox is set; otherwise any text left in the
        // field is ignored.
        if (installerGui.isUseAutoUpdateBaseUrl()) {
            String baseUrlWithVariables = installerGui.getAutoUpdateBaseUrl(false);
            if (baseUrlWithVariables.isEmpty()) {
                lateInit();
                showValidationError(Messages2.message("autoUpdate.options.baseUrl.missing.message", "Please enter the base URL for the installers."), baseUrlTextField);
                return false;
            }
            // A value containing "${" is accepted without parsing, since it is not a literal URL
            // yet.
            if (!containsVariable(baseUrlWithVariables)) {
                try {
                    String path = new URI(baseUrlWithVariables).toURL().getPath();
                    if (!(path.isEmpty() || path.endsWith("/"))) {
                        lateInit();
                        showValidationError(Messages2.message("autoUpdate.options.baseUrl.trailingSlash.message", "Please enter a valid base URL that has a trailing \"/\" character"), baseUrlTextField);
                        return false;
                    }
                } catch (URISyntaxException | MalformedURLException | IllegalArgumentException e1) {
                    lateInit();
                    showValidationError(Messages2.message("autoUpdate.options.baseUrl.invalidUrl.message", "Please enter a valid base URL that starts with http:// or https://"), baseUrlTextField);
                    return false;

                }
            }
        }

        // An invalid range is reported by asking the updater panel to validate, which shows its
        // own error. If that panel considers itself valid, the options object and the panel
        // disagree, and this is treated as an illegal state.
        if (!installerGui.getAutoUpdateOptions().hasValidVersionRange()) {
            lateInit();
            if (updaterListPanel.validateInput()) {
                throw new IllegalStateException("Auto update panel is not invalid");
            }
            return false;
        }
        return super.validateInput();
    }

    // Fails if a "Check for update" action refers to sys.updatesUrl while no updates URL is set
    private boolean checkActions(List<BeanConfig2> beanConfigs) {
        for (BeanConfig2 beanConfig : beanConfigs) {
            if (beanConfig instanceof ScreenConfig) {
                if (!checkActions(((ScreenConfig) beanConfig).getActionConfigs())) {
                    return false;
                }
            } else if (beanConfig instanceof BeanGroupConfig) {
                if (!checkActions(((BeanGroupConfig) beanConfig).getBeanConfigs())) {
                    return false;
                }
            } else if (beanConfig instanceof ActionBean) {
                Bean o = beanConfig.getOrInstantiateBean();
                if (o instanceof CheckForUpdateAction) {
                    String updateDescriptorUrl = ((CheckForUpdateAction) o).getUrl();
                    // This is a plain substring test, so any URL text containing sys.updatesUrl
                    // matches, for example "${compiler:sys.updatesUrl}".
                    if (updateDescriptorUrl.contains("sys.updatesUrl")) {
                        lateInit();
                        showValidationError(Messages2.buildText("autoUpdate.options.updatesUrl.missing.message", "There are \"Check for update\" actions in your project that use the\n\n{0,comment:compiler variable}\n\ncompiler variable. Please define the URL for updates.xml.").format("sys.updatesUrl"), updateDescriptorUrlTextField);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean containsVariable(String baseUrlWithVariables) {
        return baseUrlWithVariables.contains("${");
    }

    @Override
    public String getHelpTopic() {
        return helpTopic;
    }

    @Override
    protected boolean isOptional() {
        return false;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        ProjectFrame projectFrame = getFrame();
        updateDescriptorUrlTextField = new BoundTextField(this, projectFrame);
        updateDescriptorUrlTextField.setName(updateDescriptorUrlTextFieldName);

        baseUrlCheckbox = new UndoCheckBox(Messages2.message("autoUpdate.options.baseUrl.checkBox.label","Base URL for installers:"), this, projectFrame);
        baseUrlCheckbox.setName(baseUrlCheckboxName);
        baseUrlTextField = new BoundTextField(this, projectFrame);
        baseUrlTextField.setName(baseUrlTextFieldName);

        // Links the base URL field to its checkbox through BorderUtil.bindEnabled, in the same way
        // UpdateOptionsPanel links its add-on field to a radio button.
        BorderUtil.bindEnabled(baseUrlTextField, baseUrlCheckbox);

        // Created after the URL fields; it receives this panel three times and the frame twice.
        updaterListPanel = new AutoUpdateSettingsPanel(true, this, this, this, projectFrame, projectFrame);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // One growing, filling column with wrap, so the download panel and the updater list each
        // take a full-width row.
        setLayout(new MigLayout("insets 0, wrap", "[grow, fill]", "[][][]"));

        add(createDownloadLocationsPanel());
        add(updaterListPanel);
    }

    private JPanel createDownloadLocationsPanel() {
        JPanel panel = createTitledPanel(Messages2.message("autoUpdate.options.downloadLocations.label", "Download Locations"));
        panel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));

        // Registering the label as the undo subject names the descriptor URL field in undo
        // entries. The two base URL components have no plain label, so they get explicit subjects
        // below.
        panel.add(new JLabel(UndoBinder.registerSubject(Messages2.message("autoUpdate.options.updatesUrl.label", "URL for updates.xml"), updateDescriptorUrlTextField)));
        LayoutHelper.addRowWithHelp(getFrame().decorate(updateDescriptorUrlTextField), "growx", panel,
                Messages2.buildHtml("autoUpdate.options.updatesUrl.tooltip", "The full URL to which you will upload the generated update descriptor file <tt>updates.xml</tt>, for example <tt>https://www.server.com/download/updates.xml</tt><p>This setting sets the contents of the <tt>sys.updatesUrl</tt> compiler variable. When you insert an updater on the \"{0,comment:Installer section title}->{1,comment:view title}\" step, it contains a \"Check for updates\" action that will have its \"Update descriptor URL\" property set to <tt>{2,comment:compiler variable}</tt>.</p><p>Note that you do not have to name the file <tt>updates.xml</tt> on the server, it can have any name.</p>")
                        .format(InstallerSection.title, ScreensAndActionsStep.title, updatesUrlVariable));

        UndoBinder.setSubject(Messages2.message("autoUpdate.options.baseUrl.subject","Base URL for installers"), baseUrlTextField);
        UndoBinder.setSubject(Messages2.message("autoUpdate.options.useBaseUrl.subject","Use base URL for installers"), baseUrlCheckbox);

        LayoutHelper.addCheckRowWithHelp(baseUrlCheckbox, getFrame().decorate(baseUrlTextField), "growx", panel,
                Messages2.html("autoUpdate.options.baseUrl.tooltip", "The base URL setting controls how the download URL of a new installer is constructed by an auto-updater<p>By default, new installers have to be located in the same directory as the <tt>updates.xml</tt> update descriptor file. specify the base URL here.</p><p>The URL should start with <tt>http://</tt> or <tt>https://</tt> and point to a directory where the installers are located, not to a particular installer.</p><p>The configured value is returned by <tt>UpdateDescriptor#getBaseUrl()</tt>. It is not possible to set different base URLs for different media files by using a compiler variable.</p>"));

        return panel;
    }
}
