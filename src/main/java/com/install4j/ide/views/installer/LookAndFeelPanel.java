/*
 * Wraps the shared look-and-feel settings panel as a wizard step for installer applications. The
 * inner panel gets a supplier that always returns the InstallerGui's current LookAndFeelConfig,
 * reloads its settings on each load, and does the error reporting when the config is not
 * configured.
 */
package com.install4j.ide.views.installer;

import com.install4j.config.LookAndFeelConfig;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.InstallerSection;
import com.install4j.ui.sections.WizardStep;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class LookAndFeelPanel extends WizardStep {

    public final static String title = Messages2.message("lookAndFeel.view.title", "Look & Feel");
    /**
     * Derived from title through InstallerSection.translate.
     */
    public static final String titleId = InstallerSection.translate(title);
    private static final String helpTopic = "install4j.concepts.lookAndFeel";

    /**
     * Fully qualified because that class has the same simple name as this one.
     */
    private com.install4j.lafsettings.LookAndFeelPanel lookAndFeelPanel;

    public LookAndFeelPanel(ProjectFrame pFrame, boolean pAdvanced) {
        super(pFrame, pAdvanced);
    }

    @Override @Nls
    public String getTitle() {
        return title;
    }

    @Override
    public String getViewTitle() {
        return Messages2.message("lookAndFeel.view.installerApplications.title", "Look And Feel For Installer Applications");
    }

    @Override
    public String getHeaderText() {
        return Messages2.text("lookAndFeel.header.description", "In this step, you can configure how windows and UI components in the installer, the uninstaller and custom installer applications look like.");
    }

    @Override
    public String getHelpTopic() {
        return helpTopic;
    }

    @Override
    public boolean validateInput() {
        LookAndFeelConfig lookAndFeel = getLookAndFeelConfig();
        // When the config is not configured, the inner panel is asked to validate and report
        // through showValidationError. If it still answers true, the two disagree, and an
        // IllegalStateException is thrown instead of letting the step pass.
        if (!lookAndFeel.isConfigured()) {
            lateInit();
            final boolean validate = lookAndFeelPanel.validate(this::showValidationError);
            if (!validate) {
                return false;
            }
            throw new IllegalStateException("LookAndFeelConfig is not valid, but checkValid returned true");
        }
        return super.validateInput();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Passes a method reference rather than the config itself, so the inner panel always reads
        // the InstallerGui's current look-and-feel config.
        lookAndFeelPanel = new com.install4j.lafsettings.LookAndFeelPanel(getFrame(), this::getLookAndFeelConfig, this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new MigLayout("insets 0, wrap", "[grow, fill]"));
        add(lookAndFeelPanel);
    }

    @Override
    protected void load(boolean pForce) {
        super.load(pForce);
        lookAndFeelPanel.loadSettings();
    }

    private LookAndFeelConfig getLookAndFeelConfig() {
        return getProjectConfig().getInstallerGui().getLookAndFeel();
    }

}
