/*
 * Archive installer options screen that adds a Media Options panel holding only an architecture
 * selector. createComponents creates the selector and addExtraContent places it. onDetach fills it
 * from the context config cast to ArchitectureMedia, and save writes it back to that config.
 * addExportEntries adds the selector's report row after the inherited rows.
 */
package com.install4j.msix.association;

import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.c.e.g.media.ArchitectureSelector;
import com.install4j.c.e.g.media.ArchiveInstallerOptionsScreen;
import com.install4j.config.media.ArchitectureMedia;
import com.install4j.config.media.Config;

import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MediaOptionsScreen extends ArchiveInstallerOptionsScreen {
    private ArchitectureSelector architectureSelector;

    public MediaOptionsScreen(MediaFileWizard wizard) {
        super(wizard);
    }

    @Override
    public void onDetach() {
        // The cast requires the context config to be an ArchitectureMedia. saveSettings writes the same
        // selector back, so loading and saving must stay symmetric.
        super.onDetach();
        ArchitectureMedia media = (ArchitectureMedia)getContext().getConfig();
        architectureSelector.setFrom(media);
    }

    @Override
    public void save() {
        super.save();
        ArchitectureMedia media = (ArchitectureMedia) getContext().getConfig();
        // The selector value is applied after the inherited save, to the same config object that
        // onDetach read from.
        architectureSelector.applyTo(media);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // addExtraContent, onDetach and saveSettings all use architectureSelector, so it must exist before
        // any of them runs.
        architectureSelector = new ArchitectureSelector();
    }

    @Override
    protected void addExtraContent(JPanel content) {
        content.add(createInstallDirPanel(), "growx");
    }

    private JPanel createInstallDirPanel() {
        // The title uses the same message key as the integrity options screen, so both screens
        // show the same panel title.
        JPanel installDirPanel = createTitledPanel(Messages2.messageRef("media.wizard.screen.installerOptions.mediaOptions.label"), new MigLayout("insets 0, wrap", "[][grow]"));
        architectureSelector.addTo(installDirPanel);
        return installDirPanel;
    }

    @Override
    protected void addExportEntries(List<String[]> rows, Config config) {
        super.addExportEntries(rows, config);
        // The report reads the config passed in, cast directly, not the wizard context's config.
        ArchitectureSelector.addReportEntry(rows, (ArchitectureMedia) config);
    }
}
