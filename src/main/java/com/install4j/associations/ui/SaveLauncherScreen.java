/*
 * Shows a closing summary of the wizard's launcher and edits nothing. loadSettings fills one
 * description label with a message that names the external file for an external launcher, or the
 * executable name for a generated one. The label is created empty and gets text only when a
 * launcher is present.
 */
package com.install4j.associations.ui;

import com.welneria.internal.gui.DescriptionLabel;
import com.install4j.build.Messages2;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher3.ConfigPage;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Last page of the launcher wizard. It tells that the launcher is configured; OK stores it.
 */
public class SaveLauncherScreen extends ConfigPage {
    private static final String screenName = SaveLauncherScreen.class.getName();

    private DescriptionLabel summaryLabel;

    public SaveLauncherScreen(LauncherWizard wizard) {
        super(wizard, screenName);
        onRefresh();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("launcher.wizard.screen.finished.title", "Launcher configured");
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        Launcher launcher = ((LauncherWizard)getWizard()).getLauncher();
        if (launcher == null) {
            return;
        }
        // The {0} placeholder of the chosen message takes the external file or the executable
        // name. For a generated launcher, the name comes from the executable settings of the
        // inherited getLauncher().
        summaryLabel.setText(launcher.isExternal()
                ? Messages2.message("launcher.wizard.screen.finished.external.message",
                        "The external launcher \"{0,comment:file}\" is configured. Click OK to save it.", launcher.getExternalFile(false))
                : Messages2.message("launcher.wizard.screen.finished.generated.message",
                        "The launcher \"{0,comment:executable name}\" is configured. Click OK to save it.",
                        getLauncher().getExecutableSettings().getExecutableName(false)));
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        summaryLabel = new DescriptionLabel("");
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        // growx stretches the label across the whole column.
        panel.add(summaryLabel, "growx");
        return panel;
    }
}
