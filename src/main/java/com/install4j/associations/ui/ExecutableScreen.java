package com.install4j.associations.ui;

import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.editor.ExecutablePanel;
import com.install4j.launcher2.ExecutableMode;

import javax.swing.JPanel;

/**
 * The executable page of the launcher wizard: the executable type, its name without suffix and the
 * working directory.
 */
public class ExecutableScreen extends ExecutablePanel {
    private final ProjectFrame project;

    public ExecutableScreen(LauncherWizard wizard, ProjectFrame project) {
        super(wizard);
        this.project = project;
    }

    public ProjectFrame getProject() {
        return project;
    }

    /**
     * Generated launchers have no rows beyond those of the base page.
     */
    @Override
    protected void addAdditionalPanels(JPanel panel) {
    }

    @Override
    protected String getSuffixHint() {
        return Messages2.html("launcher.wizard.screen.executable.suffix.hint", "<tt>.exe</tt> or <tt>.sh</tt> suffix");
    }

    /**
     * The description shown next to the button of the mode.
     */
    @Override
    protected String getModeLabel(ExecutableMode executableMode) {
        return executableMode.getHelpText();
    }
}
