/*
 * Tells the user where the finished .tar.gz bundle was saved. createContentPanel builds a
 * read-only path field, and each refresh fills it from the wizard's bundle path, so the field
 * follows the current path. The Show file button reads the path from the wizard at click time
 * rather than from the field.
 */
package com.install4j.jrebundle.wizard;

import com.welneria.internal.gui.ActionButton;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.PathDisplayField;
import com.install4j.api.Util;
import com.install4j.build.Messages2;
import com.install4j.c.jrebundle.AbstractJreBundleWizardPage;
import com.install4j.c.jrebundle.JreBundleWizard;
import com.install4j.c.e.g.media.JreBundleScreen;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BundleFinishedPage extends AbstractJreBundleWizardPage {
    private static final String className = BundleFinishedPage.class.getName();
    private PathDisplayField savedToField;

    public BundleFinishedPage(JreBundleWizard jreBundleWizard) {
        super(jreBundleWizard, className);
        initPage();
    }

    @Override
    public void refresh() {
        // savedToField is created in createContentPanel, so refresh must not run before the
        // content panel has been built.
        this.savedToField.getTextField().setText(getWizard().getBundlePath());
        super.refresh();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("jre.bundle.finished.title", "JRE bundle has been created");
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        this.setupFinishPage();
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel jPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", ""));
        jPanel.add(new DescriptionLabel(Messages2.message("jre.bundle.finished.savedTo", "The JRE bundle has been created and the .tar.gz file has been saved to")), "growx, wrap para");
        this.savedToField = new PathDisplayField(false);
        BorderUtil.makeReadOnly(this.savedToField.getTextField());
        jPanel.add(this.savedToField, "growx");
        jPanel.add(new ActionButton(Messages2.message("jre.bundle.finished.showFile", "Show file"), actionEvent -> Util.showPath(this.getWizard().getBundlePath())));
        // The media wizard's step title fills the {0} placeholder, so the hint names the step
        // where this bundle can be picked.
        jPanel.add(new DescriptionLabel(Messages2.message("jre.bundle.finished.select", "You can now select this JRE in the \"{0,comment:step title}\" step in the media file wizard.", JreBundleScreen.jreBundleTitle)), "newline para, growx");
        return jPanel;
    }
}
