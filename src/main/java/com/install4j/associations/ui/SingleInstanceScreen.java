/*
 * Single instance page of the launcher wizard that supplies its own HTML description of the
 * startup handler API and label for the per-session option, and appends a macOS note to the
 * inherited content.
 */
package com.install4j.associations.ui;

import com.welneria.internal.gui.DescriptionLabel;
import com.install4j.build.Messages2;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.editor.SingleInstancePage;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class SingleInstanceScreen extends SingleInstancePage {

    public SingleInstanceScreen(LauncherWizard wizard) {
        super(wizard);
    }

    @NotNull
    protected String getApiDescription() {
        return Messages2.html("launcher.wizard.screen.singleInstance.startupHandler.description", "In the <tt>StartupNotification</tt> class of the <a href=\"install4j.api.launcher\">install4j launcher API</a> you can register a startup handler to receive the command line parameters if the executable was started again by the same user. In this way, you can handle file associations with a single application instance.");
    }

    @NotNull
    protected String getPerSessionLabel() {
        return Messages2.message("launcher.wizard.screen.singleInstance.windowsSession.label", "Per session on Windows");
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = super.createContentPanel();
        // The note goes on a new row with a paragraph gap and grows horizontally; it is added
        // after super has built the panel, so it follows the inherited controls.
        panel.add(new DescriptionLabel(Messages2.text("launcher.wizard.screen.singleInstance.macos.description",
                "On macOS, only console applications support this configurable single instance mode. Single instance mode for macOS GUI applications is handled by the operating system and is active by default.")),
                "growx, newline para");
        return panel;
    }
}
