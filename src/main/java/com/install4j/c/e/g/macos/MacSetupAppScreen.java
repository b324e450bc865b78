/*
 * Edits the setup application settings of a single bundle archive: whether one runs when the
 * bundle starts for the first time, which installer application it is, and whether it runs in a
 * new process. onDetach copies the config into the widgets and save copies them back, and every
 * access casts the wizard's config to MacosSingleBundleArchive. The selector and the new-process
 * box are tied to the execute checkbox. Validation asks for an application only while that box is
 * checked, and the report lists the application and process rows only when it is checked in the
 * config.
 */
package com.install4j.c.e.g.macos;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.Theme;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.ApplicationSelector;
import com.install4j.config.macos.MacosSingleBundleArchive;
import com.install4j.config.media.Config;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Screen of the macOS single bundle archive for the setup application: an installer application
 * that runs when the bundle is started for the first time.
 */
public class MacSetupAppScreen extends MediaScreenBase {
    public static final String TITLE = Messages2.message("media.wizard.screen.macosSetupApp.index", "Setup application");

    /**
     * Names given to the checkboxes through setName; anything that finds them by name depends on
     * these strings.
     */
    public static final String EXECUTE_SETUP_APP_CHECK_BOX_NAME = "executeSetupAppCheckBox";
    public static final String NEW_PROCESS_CHECK_BOX_NAME = "setupLaunchInNewProcessCheckBox";

    private static final String SCREEN_ID = MacSetupAppScreen.class.getName();

    private JCheckBox executeSetupAppCheckBox;
    private ApplicationSelector setupAppSelector;
    private JCheckBox newProcessCheckBox;

    public MacSetupAppScreen(MediaFileWizard wizard) {
        super(wizard, SCREEN_ID);
        onRefresh();
    }

    /**
     * Every config access goes through this cast, so a config of any other type throws
     * ClassCastException.
     */
    private MacosSingleBundleArchive getBundleConfig() {
        return (MacosSingleBundleArchive) getContext().getConfig();
    }

    /**
     * The selector is reloaded before the stored id is set, so the id is looked up among the
     * current installer applications rather than a stale list.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        MacosSingleBundleArchive config = getBundleConfig();
        executeSetupAppCheckBox.setSelected(config.isExecuteSetupApp());
        setupAppSelector.reload();
        setupAppSelector.setSelectedId(config.getSetupAppId());
        newProcessCheckBox.setSelected(config.isSetupLaunchInNewProcess());
    }

    @Override
    public void save() {
        // All three values are stored whatever the checkbox state, so a chosen application id is
        // kept in the config even while the setup application is switched off.
        MacosSingleBundleArchive config = getBundleConfig();
        config.setExecuteSetupApp(executeSetupAppCheckBox.isSelected());
        config.setSetupAppId(setupAppSelector.getSelectedId());
        config.setSetupLaunchInNewProcess(newProcessCheckBox.isSelected());
    }

    /**
     * An application must be chosen while the setup application is switched on.
     */
    @Override
    public boolean validateInput() {
        if (!super.validateInput()) {
            return false;
        }
        // With the box checked and no application chosen (id ""), validation fails; with the box
        // unchecked, an empty id passes.
        if (executeSetupAppCheckBox.isSelected() && setupAppSelector.getSelectedId().isEmpty()) {
            // When validation runs while another screen is on display, this screen is brought up
            // first so the error appears next to the selector.
            if (!isShowing()) {
                showScreen(SCREEN_ID);
            }
            showValidationError(Messages2.message("media.wizard.screen.macosSetupApp.application.missing", "Please select the setup application"), setupAppSelector);
            return false;
        }
        return true;
    }

    @Override
    public String getDisplayName() {
        return TITLE;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.macosSetupApp.title", "Configure a setup application for the bundle");
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        executeSetupAppCheckBox = new JCheckBox(Messages2.message("media.wizard.screen.macosSetupApp.execute.label", "Execute a setup application when the bundle is started for the first time"));
        executeSetupAppCheckBox.setName(EXECUTE_SETUP_APP_CHECK_BOX_NAME);
        setupAppSelector = BorderUtil.bindEnabled(new ApplicationSelector(getFrame()), executeSetupAppCheckBox);
        newProcessCheckBox = BorderUtil.bindEnabled(new JCheckBox(Messages2.message("media.wizard.screen.macosSetupApp.newProcess.label", "Launch the setup application in a new process")), executeSetupAppCheckBox);
        newProcessCheckBox.setName(NEW_PROCESS_CHECK_BOX_NAME);
    }

    @Override
    protected JPanel createContentPanel() {
        // Two columns: the label, indented by the theme indent, sits left of the selector, and the
        // new-process box uses skip to leave the first column empty so it lines up under the
        // selector.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
        panel.add(new HtmlLabel(Messages2.html("media.wizard.screen.macosSetupApp.description",
                "A single bundle archive is not installed by an installer. If the application needs to perform setup tasks, you can run one of the installer applications of the project when the bundle is started for the first time.")),
                "spanx, growx, wrap para");
        panel.add(executeSetupAppCheckBox, "spanx, wrap unrel");
        panel.add(BorderUtil.bindEnabled(new JLabel(Messages2.message("media.wizard.screen.macosSetupApp.application.label", "Setup application:")), executeSetupAppCheckBox), "gapleft " + Theme.getIndent());
        panel.add(setupAppSelector, "growx");
        panel.add(newProcessCheckBox, "skip, wrap");
        return panel;
    }

    @Override
    public void writeHtml(PrintWriter writer, Config config) {
        // The cast assumes the report is only written for single bundle archive configs.
        MacosSingleBundleArchive bundleConfig = (MacosSingleBundleArchive) config;
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{Messages2.message("media.wizard.screen.macosSetupApp.report.execute", "Execute setup application"),
                HtmlReportExporter.checkboxHtml(bundleConfig.isExecuteSetupApp())});
        // The application and new-process rows appear only when the setup application is switched
        // on, even though save keeps those values in the config either way.
        if (bundleConfig.isExecuteSetupApp()) {
            rows.add(new String[]{Messages2.message("media.wizard.screen.macosSetupApp.report.application", "Setup application"),
                    resolveInstallerName(bundleConfig.getSetupAppId())});
            rows.add(new String[]{Messages2.message("media.wizard.screen.macosSetupApp.report.newProcess", "Launch in new process"),
                    HtmlReportExporter.checkboxHtml(bundleConfig.isSetupLaunchInNewProcess())});
        }
        HtmlReportExporter.writeTable(writer, rows);
    }
}
