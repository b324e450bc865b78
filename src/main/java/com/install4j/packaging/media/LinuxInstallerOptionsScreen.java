/*
 * Installer options screen for the Linux package handlers; it extends the archive installer
 * options with an Installation Actions panel. A radio group picks a SetupType, and two application
 * selectors (post-installation and pre-uninstallation) have their enabled state bound to the
 * INSTALLER_APPS choice. onDetach copies the PackageMediaBase values into these widgets and save
 * writes them back, each after the parent has handled its own fields. validateInput adds a check
 * that any chosen custom application creates an executable. writeHtml reports the mode and, for
 * INSTALLER_APPS only, both applications.
 */
package com.install4j.packaging.media;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.media.Config;
import com.install4j.config.media.PackageMediaBase;
import com.install4j.config.media.SetupType;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.c.e.g.media.ArchiveInstallerOptionsScreen;
import com.install4j.c.e.dialogs.ApplicationSelector;
import com.install4j.c.e.dialogs.ConfigItem;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.CustomApplication;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class LinuxInstallerOptionsScreen extends ArchiveInstallerOptionsScreen {
    /**
     * Both selectors' enabled state is bound to this group, so it must exist before
     * createApplicationSelector is called.
     */
    private EnumRadioGroup<SetupType> installationModeSelector;
    private ApplicationSelector postInstallAppSelector;
    private ApplicationSelector preUninstallAppSelector;

    public LinuxInstallerOptionsScreen(MediaFileWizard context) {
        super(context);
    }

    @Override
    protected String getInstallDirHelp() {
        return Messages2.html("media.wizard.screen.linuxPackageInstallerOptions.installDir.help", "The absolute directory where your application should be installed, for example <tt>/opt/myapp</tt>." +
                "<p>Unlike for installers, there is no standard location for installed applications like <tt>/opt</tt> that is provided by the package manager, so you have to specify a full path.</p>");
    }

    @Override
    protected String getDirectoryLabel() {
        return Messages2.message("media.wizard.screen.linuxPackageInstallerOptions.directory.label", "Directory:", new Object[0]);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PackageMediaBase packageMedia = getConfig();
        installationModeSelector.setSelectedValue(packageMedia.getSetupType());
        postInstallAppSelector.setSelectedId(packageMedia.getPostInstallAppId());
        preUninstallAppSelector.setSelectedId(packageMedia.getPreUninstallAppId());
    }

    @Override
    public void save() {
        super.save();
        PackageMediaBase packageMedia = getConfig();
        // Both ids are saved whatever the mode, so switching away from INSTALLER_APPS still keeps
        // the chosen applications in the config.
        packageMedia.setSetupType(installationModeSelector.getSelectedValue());
        packageMedia.setPostInstallAppId(postInstallAppSelector.getSelectedId());
        packageMedia.setPreUninstallAppId(preUninstallAppSelector.getSelectedId());
    }

    private PackageMediaBase getConfig() {
        return (PackageMediaBase) getContext().getConfig();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // This must be created before the selectors below, because createApplicationSelector reads
        // installationModeSelector to bind their enabled state; reversing the order would hit a
        // null field.
        installationModeSelector = new EnumRadioGroup<SetupType>(SetupType.values());
        postInstallAppSelector = createApplicationSelector();
        preUninstallAppSelector = createApplicationSelector();
    }

    @Override
    public boolean validateInput() {
        // The parent's validation runs first, and when it fails the application checks are
        // skipped.
        if (!super.validateInput())
            return false;
        // Applications are checked only in INSTALLER_APPS mode, so in any other mode a leftover
        // selection never blocks. The post-installation selector is checked first, so its error is
        // the one reported when both are invalid.
        if (installationModeSelector.getSelectedValue() == SetupType.INSTALLER_APPS) {
            if (!validateApplication(postInstallAppSelector))
                return false;
            if (!validateApplication(preUninstallAppSelector))
                return false;
        }
        return true;
    }

    // A custom application chosen here must produce an executable
    private boolean validateApplication(ApplicationSelector selector) {
        // The check passes when nothing is selected, when the item's config is not an
        // ApplicationConfig, or when the bean is not a CustomApplication. Only a CustomApplication
        // with isCreateExecutable false fails.
        ConfigItem configItem = selector.getSelectedItem();
        if (configItem != null && configItem.getConfig() instanceof ApplicationConfig applicationConfig) {
            Application application = applicationConfig.getOrInstantiateBean();
            if (application instanceof CustomApplication) {
                if (!((CustomApplication) application).isCreateExecutable()) {
                    // When the screen is not showing, showScreen(SCREEN_ID) is called before the
                    // error is reported against the selector.
                    if (!isShowing())
                        showScreen(SCREEN_ID);
                    showValidationError(Messages2.message("media.wizard.screen.linuxPackageInstallerOptions.executable.missing", "The selected application must be configured to create an executable.", new Object[0]), selector);
                    return false;
                }
            }
        }
        return true;
    }


    @NotNull
    private ApplicationSelector createApplicationSelector() {
        // Wraps a new selector so that its enabled state follows the INSTALLER_APPS radio
        // condition.
        return BorderUtil.bindEnabled(new ApplicationSelector(getFrame()), installationModeSelector.selectedCondition(SetupType.INSTALLER_APPS));
    }

    @Override
    protected void addExtraContent(JPanel panel) {
        // Puts the actions panel into the parent's extra-content slot, stretched to full width.
        panel.add(createActionsPanel(), "growx");
    }

    private JPanel createActionsPanel() {
        // With a single growing column and wrap, each add goes on its own row unless a split is
        // given, as in addSelectorRow.
        JPanel panel = createTitledPanel(Messages2.message("media.wizard.screen.linuxPackageInstallerOptions.installationActions.panel.title", "Installation Actions", new Object[0]), new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new DescriptionLabel(Messages2.message("media.wizard.screen.linuxPackageInstallerOptions.installationActions.description", "In addition to the installation of files, you can choose to perform additional actions after the installation phase and before the uninstallation phase.", new Object[0])),
                "spanx, growx, wrap para");
        installationModeSelector.addTo(panel);
        addSelectorRow(Messages2.message("media.wizard.screen.linuxPackageInstallerOptions.postInstallApp.label", "Post-installation application:", new Object[0]), postInstallAppSelector, panel);
        addSelectorRow(Messages2.message("media.wizard.screen.linuxPackageInstallerOptions.preUninstallApp.label", "Pre-uninstallation application:", new Object[0]), preUninstallAppSelector, panel);
        return panel;
    }

    private void addSelectorRow(String labelText, ApplicationSelector selector, JPanel panel) {
        final JLabel label = new JLabel(labelText);
        // The label's enabled state is bound to its selector. "split 2" keeps the label and
        // selector in one row, and "sgx title" gives all labels one width group so that both
        // selectors line up behind the theme's indent gap.
        panel.add(BorderUtil.bindEnabled(label, selector), "split 2, sgx title, gapleft " + Theme.getIndentGap());
        panel.add(selector, "growx");
    }

    @Override
    public void writeHtml(PrintWriter writer, Config config) {
        // Rows come from getConfig(), the wizard's current config. For example, INSTALLER_APPS
        // gives three rows (mode, post-install, pre-uninstall), and any other mode gives only the
        // mode row.
        List<String[]> rows = new ArrayList<String[]>();
        PackageMediaBase packageMedia = getConfig();
        SetupType setupType = packageMedia.getSetupType();
        rows.add(new String[]{
                Messages2.message("media.wizard.screen.linuxPackageInstallerOptions.installationActions.mode.report", "Installation actions mode", new Object[0]),
                HtmlUtil.escape(setupType.toString())
        });
        if (setupType == SetupType.INSTALLER_APPS) {
            rows.add(new String[]{
                    Messages2.message("media.wizard.screen.linuxPackageInstallerOptions.postInstallApp.report", "Post-installation application", new Object[0]),
                    resolveInstallerName(packageMedia.getPostInstallAppId())
            });
            rows.add(new String[]{
                    Messages2.message("media.wizard.screen.linuxPackageInstallerOptions.preUninstallApp.report", "Pre-uninstallation application", new Object[0]),
                    resolveInstallerName(packageMedia.getPreUninstallAppId())
            });
        }
        HtmlReportExporter.writeTable(writer, rows);
    }
}
