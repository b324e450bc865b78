/*
 * Shows the wizard's introduction page. It has a title from a shared message key and a text
 * explaining what pre-created JRE bundles are for and that they can only be made for the running
 * platform. It has no inputs and hides the Back button.
 */
package com.install4j.jrebundle.wizard;

import com.welneria.internal.gui.DescriptionLabel;
import com.install4j.build.Messages2;
import com.install4j.c.jrebundle.AbstractJreBundleWizardPage;
import com.install4j.c.jrebundle.JreBundleWizard;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class WelcomePage extends AbstractJreBundleWizardPage {
    private static final String className = WelcomePage.class.getName();

    public WelcomePage(JreBundleWizard jreBundleWizard) {
        super(jreBundleWizard, className);
        initPage();
    }

    @Override
    protected String getTitle() {
        return Messages2.messageRef("integrationWizard.phase.welcome");
    }

    @Override
    protected void initComponents() {
        // super.initComponents runs first, so the base page's setup is done before Back is hidden
        // here.
        super.initComponents();
        this.backButton.setVisible(false);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel jPanel = new JPanel(new MigLayout("insets 0", "[grow]", ""));
        jPanel.add(new DescriptionLabel(Messages2.text("jre.bundle.welcome.description", "With this wizard, you can pre-create JRE bundles that can be used by install4j.\n\nPre-created JRE bundles are useful if you want to bundle a JRE version that is not available from the included JDK providers, if you have already used jlink to make a runtime image or if you have to make non-standard modifications to your JRE.\n\nThe JRE bundle wizard can only create JRE bundles for the platform you're currently running on.")), "growx");
        return jPanel;
    }
}
