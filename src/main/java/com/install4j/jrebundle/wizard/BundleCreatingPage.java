/*
 * Shows progress while a JRE bundle is built. initComponents makes one progress panel and passes
 * it to a new JreBundler, and createContentPanel lays out that same panel. As a result, the
 * bundler returned by getBundler is constructed with the panel the user sees. The panel starts in
 * indeterminate mode with the preparing text, and the Next and Back buttons are hidden.
 */
package com.install4j.jrebundle.wizard;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.ProgressPanel;
import com.install4j.build.Messages2;
import com.install4j.c.jrebundle.AbstractJreBundleWizardPage;
import com.install4j.c.jrebundle.JreBundleWizard;
import com.install4j.jdk.JreBundler;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BundleCreatingPage extends AbstractJreBundleWizardPage {
    private static final String className = BundleCreatingPage.class.getName();
    private ProgressPanel progressBar;
    private JreBundler bundleCreator;

    public BundleCreatingPage(JreBundleWizard jreBundleWizard) {
        super(jreBundleWizard, className);
        initPage();
    }

    /**
     * Gives the bundler; it is created once per page instance.
     */
    public JreBundler getBundler() {
        return this.bundleCreator;
    }

    @Override
    protected JPanel createContentPanel() {
        // progressBar must already be set by initComponents; otherwise a null component would be
        // handed to the panel.
        JPanel jPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        jPanel.add(new DescriptionLabel(Messages2.message("jre.bundle.creating.description", "Please wait while the JRE bundle is being created.")), "growx, wrap para");
        jPanel.add(this.progressBar, "growx");
        return jPanel;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("jre.bundle.creating.title", "Creating JRE bundle");
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        this.progressBar = new ProgressPanel(true);
        this.bundleCreator = new JreBundler(this.progressBar);
        this.showPreparing();
        this.nextButton.setVisible(false);
        this.backButton.setVisible(false);
    }

    /**
     * Can be called again later to put the panel back into indeterminate mode with the preparing
     * text.
     */
    public void showPreparing() {
        this.progressBar.setProgressText(Messages2.message("jre.bundle.creating.preparing", "Preparing bundle ..."));
        this.progressBar.setIndeterminate(true);
    }
}
