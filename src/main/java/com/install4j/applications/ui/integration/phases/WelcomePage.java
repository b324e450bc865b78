/*
 * Introduces the integration wizard with an explanation and an HTML list of four advantages, and
 * hides the back button on this page.
 */
package com.install4j.applications.ui.integration.phases;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.install4j.build.Messages2;
import com.install4j.applications.ui.integration.IntegrationWizard;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class WelcomePage extends WizardPage {
    private static final String PAGE_ID = WelcomePage.class.getName();

    public WelcomePage(IntegrationWizard dialog) {
        super(dialog, PAGE_ID);

        onRefresh();
    }

    @Override
    protected String getTitle() {
        // messageRef looks up the message by key alone, without default text here.
        return Messages2.messageRef("integrationWizard.phase.welcome");
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        backButton.setVisible(false);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel center = new JPanel(new MigLayout("insets 0", "[grow]", ""));
        // The list items refer to the same message keys that LauncherIntegrationPanel registers
        // with default text for its button's info text.
        center.add(new HtmlLabel(Messages2.html("launcherIntegration.welcome.intro",
                        "With this wizard, you can create a code snippet that you can paste into the Java code of your own application in order to call the selected custom installer application." +
                                "<br/><br/>This has several advantages with respect to simply using <tt>Runtime.exec()</tt>:<br/><br/>") +
                        BorderUtil.htmlList(
                                Messages2.messageRef("launcherIntegration.wizard.advantage.platforms"),
                                Messages2.messageRef("launcherIntegration.wizard.advantage.applicationId"),
                                Messages2.messageRef("launcherIntegration.wizard.advantage.shutdownAction"),
                                Messages2.messageRef("launcherIntegration.wizard.advantage.callback")
                        )
        ), "growx");

        return center;
    }
}
