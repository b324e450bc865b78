/*
 * Windows installer options screen that adds a Media Options panel, with an architecture selector
 * and an integrity verification checkbox, to the inherited options screen. createComponents builds
 * both controls and addExtraContent places them. onDetach copies their values from the context
 * config into them, and save writes them back to that same config object. addExportEntries appends
 * the same two settings as report rows after the inherited rows.
 */
package com.install4j.msix.association;

import com.welneria.internal.gui.LayoutHelper;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.c.e.g.media.ArchitectureSelector;
import com.install4j.c.e.g.media.GuiInstallerOptionsScreen;
import com.install4j.config.media.Config;
import com.install4j.config.media.WindowsInstallerMedia;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class IntegrityOptionsScreen extends GuiInstallerOptionsScreen {
    
    private JCheckBox verifyIntegrityBox;
    private ArchitectureSelector architectureSelector;

    public IntegrityOptionsScreen(MediaFileWizard wizard) {
        super(wizard);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The cast requires the context config to be a WindowsInstallerMedia. Any other config
        // type throws ClassCastException here and in save.
        WindowsInstallerMedia media = (WindowsInstallerMedia)getContext().getConfig();
        verifyIntegrityBox.setSelected(media.isVerifyIntegrity());
        architectureSelector.setFrom(media);
    }

    @Override
    public void save() {
        super.save();
        WindowsInstallerMedia media = (WindowsInstallerMedia)getContext().getConfig();
        // The inherited settings are saved first. Only then are this screen's two values written
        // onto the same config object.
        media.setVerifyIntegrity(verifyIntegrityBox.isSelected());
        architectureSelector.applyTo(media);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        verifyIntegrityBox = new JCheckBox(Messages2.message("media.wizard.screen.installerOptions.verifyIntegrity.label", "Verify integrity of installer file"));
        // Both controls must exist before onDetach, save or addExtraContent touch them. Otherwise
        // those methods fail with a NullPointerException.
        architectureSelector = new ArchitectureSelector();
    }

    @Override
    protected String getDefaultBaseDir() {
        // The default base directory and the backslash separator below give this screen
        // Windows-style paths.
        return "C:\\Program Files";
    }

    @Override
    protected String getFileSeparator() {
        return "\\";
    }

    @Override
    protected void addExtraContent(JPanel content) {
        content.add(updateBaseDirEnabled(), "growx");
    }

    private JPanel updateBaseDirEnabled() {
        // In the two-column layout the selector is added first. The checkbox then starts a new row
        // with an unrelated gap and spans both columns, with its description text.
        JPanel installDirPanel = createTitledPanel(Messages2.message("media.wizard.screen.installerOptions.mediaOptions.label", "Media Options"), new MigLayout("insets 0, wrap", "[][grow]"));
        architectureSelector.addTo(installDirPanel);
        LayoutHelper.addCheckBox(verifyIntegrityBox, "newline unrel, spanx", installDirPanel, Messages2.message("media.wizard.screen.installerOptions.verifyIntegrity.description", "If deselected, the built-in integrity verification is disabled. You may have to do that if you use EXE-wrapper software for licensing purposes or similar tools that modify the installer executable."));
        return installDirPanel;
    }

    @Override
    protected void addExportEntries(List<String[]> rows, Config config) {
        super.addExportEntries(rows, config);
        WindowsInstallerMedia media = (WindowsInstallerMedia) config;
        ArchitectureSelector.addReportEntry(rows, media);
        // The checkbox cell is built from the config passed in, not from the live checkbox state.
        rows.add(new String[] {Messages2.message("media.wizard.screen.installerOptions.report.verifyIntegrity", "Verify integrity"), HtmlReportExporter.checkboxHtml(media.isVerifyIntegrity())});
    }
}
